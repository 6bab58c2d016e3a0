package org.velreren.android.pingback;

/**
 * When a pingback is sent. The ordinal is stored in the pingback database, so the order is fixed.
 */
public enum SendPolicy {
    /**
     * Sent at once, with stored pingbacks of the same policy
     */
    IMMEDIATELY,

    /**
     * Stored until the configured number has gathered, then sent together
     */
    ACCUMULATE,

    /**
     * Stored until its target time
     */
    DELAY
}
