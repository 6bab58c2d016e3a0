/*
 * Restarts the IM push service whenever the broadcast arrives; the intent's content is never read.
 */
package com.iqiyi.impushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.impushservice.core.PushServiceManager;

/**
 * The keep-alive daemon's wake-up call (the receiver named in its config): starts the IM service
 * for push again.
 */
public class ImPushServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context outlives this receiver call, unlike the context it is given.
        PushServiceManager.initImService(context.getApplicationContext());
    }
}
