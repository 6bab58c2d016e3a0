package com.norvabex.player.livecontroller;

/**
 * Stand-in for the native player engine's JNI bridge of live controller callbacks (the engine,
 * libmcto_media_player, can't be had here): with no native side, nothing calls the handler.
 */
public class LiveControllerHandlerBridge {
    public LiveControllerHandlerBridge(IMctoLiveHandler handler) {
    }
}
