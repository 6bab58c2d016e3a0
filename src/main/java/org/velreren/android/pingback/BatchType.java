package org.velreren.android.pingback;

/**
 * Whether a pingback may share one POST with others to the same host.
 */
public enum BatchType {
    BATCH,
    NO_BATCH
}
