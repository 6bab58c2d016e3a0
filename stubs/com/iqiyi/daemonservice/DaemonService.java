package com.iqiyi.daemonservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the native keep-alive daemon's service (its own process in the daemon's config),
 * which can't be had here: a service that does nothing.
 */
public class DaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
