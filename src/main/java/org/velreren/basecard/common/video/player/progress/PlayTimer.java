/*
 * Keeps two static timestamps shared by all callers. markNow() sets both; elapsedMillis() measures
 * from the start time without changing it; takeElapsed() measures from the mark and then sets the
 * mark to 0. Each takeElapsed() must follow a markNow(), because a second call before the next
 * mark measures from zero.
 */
package org.velreren.basecard.common.video.player.progress;

/**
 * Util class used to count the play durations
 */

public class PlayTimer {

    private static long startTime;

    private static long markTime;

    public static long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    public static long markNow() {
        startTime = markTime = System.currentTimeMillis();
        return markTime;
    }

    public static long takeElapsed() {
        long elapsed = System.currentTimeMillis() - markTime;
        markTime = 0L;
        return elapsed;
    }
}
