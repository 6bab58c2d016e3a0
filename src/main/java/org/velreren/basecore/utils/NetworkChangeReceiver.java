/*
 * Keeps one process-wide receiver for connectivity broadcasts and re-reads the network type
 * through NetworkInfoUtils each time one arrives. getInstance creates and registers it on the
 * first call. hasInstance lets callers check for it without causing that registration.
 */
package org.velreren.basecore.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Follows connectivity changes for the plugin side: registered once, on first use, it keeps the
 * current network type; refresh() re-reads it after a plugin has been unloaded.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static NetworkChangeReceiver instance;

    private final Context context;
    /**
     * Written by onReceive on the main thread and by refresh on any caller's thread, hence
     * volatile.
     */
    private volatile NetworkType networkType;

    private NetworkChangeReceiver(Context context) {
        this.context = context.getApplicationContext();
        // Filled before registration, so a value is present before the first broadcast arrives.
        refresh();
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    public static synchronized NetworkChangeReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkChangeReceiver(context);
            // Registered on the application context, so the registration does not depend on the
            // Context that was passed in.
            instance.context.registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return instance;
    }

    public void refresh() {
        networkType = NetworkInfoUtils.getNetworkType(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        refresh();
    }
}
