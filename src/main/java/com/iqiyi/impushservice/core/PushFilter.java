/*
 * Remembers the last 50 distinct payloads in insertion order, in one static set shared by all
 * callers.
 */
package com.iqiyi.impushservice.core;

import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Drops a push whose payload was among the last 50 received (a push resent before its ack came).
 */
public class PushFilter {

    private static final int KEPT = 50;
    private static final Set<String> recent = new LinkedHashSet<>();

    public static synchronized boolean isFiltered(String message) {
        // add is false for a payload already held; a repeat does not move it to the newest place,
        // and when a 51st new payload arrives the first one is evicted.
        if (!recent.add(message)) return true;
        if (recent.size() > KEPT) {
            Iterator<String> oldest = recent.iterator();
            oldest.next();
            oldest.remove();
        }
        return false;
    }
}
