/*
 * Builds a new mutable list holding a fresh FrequencyMonitor on each call, so separate calls never
 * share burst state.
 */
package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

public class PingbackMonitors {

    @NonNull
    public static List<PingbackMonitor> create() {
        List<PingbackMonitor> monitors = new LinkedList<>();
        monitors.add(new FrequencyMonitor());
        return monitors;
    }

}
