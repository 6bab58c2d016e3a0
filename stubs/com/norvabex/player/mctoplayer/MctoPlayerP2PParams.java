package com.norvabex.player.mctoplayer;

/**
 * Stand-in for the native player engine's SDK type: settings of its P2P module (not modelled).
 */
public class MctoPlayerP2PParams {
}
