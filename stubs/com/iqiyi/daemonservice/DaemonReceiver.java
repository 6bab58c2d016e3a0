package com.iqiyi.daemonservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the native keep-alive daemon's receiver, which can't be had here: it ignores what
 * it gets.
 */
public class DaemonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
