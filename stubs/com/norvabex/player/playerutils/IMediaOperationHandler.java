package com.norvabex.player.playerutils;

/**
 * Stand-in for the native player engine's media operation callbacks (its SDK can't be had here).
 */
public interface IMediaOperationHandler {
}
