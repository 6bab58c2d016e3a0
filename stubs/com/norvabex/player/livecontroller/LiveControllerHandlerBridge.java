package com.norvabex.player.livecontroller;

/**
 * Stand-in for the native player engine's JNI bridge of live controller callbacks (the engine,
 * libmcto_media_player, can't be had here): holds the handler the native side would call.
 */
public class LiveControllerHandlerBridge {
    private final IMctoLiveHandler handler;

    public LiveControllerHandlerBridge(IMctoLiveHandler handler) {
        this.handler = handler;
    }
}
