/*
 * Alarm broadcast receiver that passes the pingback send time carried in the intent to
 * PingbackManagerWrapper.scheduleSend and logs it.
 */
package org.velreren.android.corejar.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.pingback.PingbackManagerWrapper;
import org.velreren.android.pingback.internal.util.PingbackLog;

public class PingbackReceiver extends BroadcastReceiver {

    private static final String TAG = "PingbackManager.PingbackReceiver";
    public final static String PINGBACK_TARGET_TIME = "pingback_target_time";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra yields 0, which is passed on unchanged.
        final long targetTime = intent.getLongExtra(PINGBACK_TARGET_TIME, 0);
        PingbackManagerWrapper.scheduleSend(targetTime);
        PingbackLog.verbose(TAG, "Receiving alarm: ", targetTime);

    }
}
