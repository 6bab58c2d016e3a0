package com.norvabex.player.playerutils;

/**
 * Stand-in for the native player engine's JNI bridge of media operation callbacks (the engine,
 * libmcto_media_player, can't be had here): with no native side, nothing calls the handler.
 */
public class MediaOperationHandlerBridge {
    public MediaOperationHandlerBridge(IMediaOperationHandler handler) {
    }
}
