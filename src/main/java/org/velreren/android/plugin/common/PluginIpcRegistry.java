/*
 * Holds process-wide static state: a string map keyed by int and a replaceable IPCDataCenter.
 */
package org.velreren.android.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.plugin.ipc.IPCDataCenter;

public class PluginIpcRegistry {
    /**
     * ConcurrentHashMap rejects null values, so putValue with a null value throws
     * NullPointerException.
     */
    private static Map<Integer, String> dataMap = new ConcurrentHashMap<>();
    private static IPCDataCenter dataCenter = new IPCDataCenter();

    public static void setDataCenter(IPCDataCenter dataCenter) {
        // A null argument is ignored, keeping the previous data center.
        if (dataCenter != null) {
            PluginIpcRegistry.dataCenter = dataCenter;
        }
    }

    public static void putValue(int key, String value) {
        dataMap.put(key, value);
    }
}
