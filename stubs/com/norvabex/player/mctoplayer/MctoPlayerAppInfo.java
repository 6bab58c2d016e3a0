package com.norvabex.player.mctoplayer;

/**
 * Stand-in for the native player engine's SDK type: what a player is initialized with.
 */
public class MctoPlayerAppInfo {
    public IMctoPlayerHandler handler;
}
