package com.iqiyi.daemonservice.nativesupercls;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the native keep-alive daemon (a forked native process that restarts the persistent
 * process's service when it dies), which can't be had here: it keeps its config and starts no
 * watcher.
 */
public class DaemonClient {

    private final DaemonNameCfgs cfgs;

    public DaemonClient(DaemonNameCfgs cfgs) {
        this.cfgs = cfgs;
    }

    public void onAttachBaseContext(Context context) {
        Log.i("DaemonClient", "no native daemon here; " + cfgs.persistent.serviceName + " is not watched");
    }
}
