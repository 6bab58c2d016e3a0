package com.norvabex.player.playerutils;

/**
 * Stand-in for the native player engine's JNI bridge of media operation callbacks (the engine,
 * libmcto_media_player, can't be had here): holds the handler the native side would call.
 */
public class MediaOperationHandlerBridge {
    private final IMediaOperationHandler handler;

    public MediaOperationHandlerBridge(IMediaOperationHandler handler) {
        this.handler = handler;
    }
}
