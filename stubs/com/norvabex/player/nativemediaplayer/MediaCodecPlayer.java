package com.norvabex.player.nativemediaplayer;

/**
 * Stand-in for the native player engine's Java decoder output (its SDK can't be had here): holds
 * the surface the video is drawn on and hands it to the player that is drawing.
 */
public class MediaCodecPlayer {
    private static Object surface;
    private static NativeMediaPlayerBridge output;

    public static synchronized void setSurface(Object window) {
        surface = window;
        if (output != null) {
            output.showOn(window);
        }
    }

    static synchronized void attach(NativeMediaPlayerBridge player) {
        output = player;
        player.showOn(surface);
    }

    static synchronized void detach(NativeMediaPlayerBridge player) {
        if (output == player) {
            output = null;
        }
    }
}
