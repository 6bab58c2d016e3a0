/*
 * Holds one process-wide flag in a volatile static so a write on one thread is seen by the others;
 * it starts false.
 */
package com.velreren.security.fingerprint.utils;

/**
 * Whether the request being built goes out after the server address list was fetched anew.
 */
public final class FingerPrintConfig {

    private static volatile boolean updateIp;

    private FingerPrintConfig() {
    }

    public static void setUpdateIp(boolean update) {
        updateIp = update;
    }
}
