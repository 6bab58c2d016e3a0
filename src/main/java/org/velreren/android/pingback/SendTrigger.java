package org.velreren.android.pingback;

/**
 * Describes Events which could trigger to send cached pingbacks
 */
public enum SendTrigger {
    /**
     * Triggered when delay time has been up
     */
    DELAY_TIME_UP,

    /**
     * Triggered when creating client instance
     */
    CLIENT_START,

    /**
     * Triggered when accumulation ends
     */
    ACCUMULATE_END,

    /**
     * Triggered when add a new cache
     */
    ADD
}
