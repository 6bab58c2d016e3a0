package com.norvabex.player.livecontroller;

/**
 * Stand-in for the native player engine's live controller callbacks (its SDK can't be had here).
 */
public interface IMctoLiveHandler {
}
