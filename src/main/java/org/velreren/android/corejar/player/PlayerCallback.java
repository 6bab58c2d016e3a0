package org.velreren.android.corejar.player;

/**
 * The player's answer hook, carried with data a plugin delivers to the player (held and handed on
 * only; the player gives its own).
 */
public interface PlayerCallback {
}
