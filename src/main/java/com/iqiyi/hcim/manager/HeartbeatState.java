/*
 * Keeps the heartbeat interval, the network flag and the time of the last incoming traffic in
 * volatile statics. Event callbacks update these fields and isBeatDue reads them, with no locking
 * between them.
 */
package com.iqiyi.hcim.manager;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * How often the connection must beat: often while the user is at the app, rarely in the
 * background, not at all without a network. Traffic from the server proves the connection as well
 * as a pong does, so a beat is due one interval after the last of either.
 */
public final class HeartbeatState {

    private static final long FOREGROUND_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    private static final long BACKGROUND_INTERVAL = TimeUnit.SECONDS.toMillis(120);

    private static volatile long interval = FOREGROUND_INTERVAL;
    private static volatile boolean networkLost;
    /**
     * Holds the elapsedRealtime millis of the last traffic received. Because it starts at 0, the
     * first isBeatDue is true once the device has been up longer than one interval.
     */
    private static volatile long lastReceived;

    private HeartbeatState() {
    }

    public static void onScreenOff() {
        interval = BACKGROUND_INTERVAL;
    }

    public static void onBackgroundUnlock() {
        interval = BACKGROUND_INTERVAL;
    }

    public static void onForegroundUnlock() {
        interval = FOREGROUND_INTERVAL;
    }

    /**
     * No beats until a connectivity change brings the network back (it pings at once).
     */
    public static void onNetworkDisconnected() {
        networkLost = true;
    }

    public static void onMessageReceived() {
        lastReceived = SystemClock.elapsedRealtime();
    }

    /**
     * The pong came: the wait for the next beat starts again.
     */
    public static void onBeatAnswered() {
        onMessageReceived();
    }

    public static long getInterval() {
        return interval;
    }

    /**
     * A beat is due when the network is there and nothing came in for one interval.
     */
    public static boolean isBeatDue() {
        // Example: with the 30 s interval and the last traffic at 100 000 ms, a check at 125 000
        // is not due and one at 130 000 is. After screen off, the same check waits until 220 000.
        return !networkLost && SystemClock.elapsedRealtime() - lastReceived >= interval;
    }

    /**
     * The network is back: beats resume.
     */
    public static void onNetworkConnected() {
        networkLost = false;
    }
}
