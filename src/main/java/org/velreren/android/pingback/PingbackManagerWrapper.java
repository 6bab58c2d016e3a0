/*
 * Public static front for the package-private pingback manager, passing each call to its single
 * instance. init and start also log their wall-clock cost in milliseconds.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.internal.util.PingbackLog;

public class PingbackManagerWrapper {
    private static final String TAG = "PingbackManagerWrapper";


    public static void init(@NonNull Context context, @NonNull PingbackContext config) {
        long startTime = System.currentTimeMillis();
        PingbackManager.init(context, config);
        long endTime = System.currentTimeMillis();
        PingbackLog.verbose(TAG, "PingbackManager init costs: ", String.valueOf(endTime - startTime));
    }

    public static void start() {
        long startTime = System.currentTimeMillis();
        PingbackManager.getInstance().start();
        long endTime = System.currentTimeMillis();
        PingbackLog.verbose(TAG, "PingbackManager start costs: ", String.valueOf(endTime - startTime));
    }

    public static void add(Pingback p) {
        PingbackManager.getInstance().add(p);
    }

    public static void scheduleSend(long time) {
        // A time of zero or less is taken as the current time.
        PingbackManager.getInstance().scheduleSend(time);
    }

    public static PingbackContext getConfig() {
        return PingbackManager.getConfig();
    }

    public static Context getContext() {
        return PingbackManager.getContext();
    }
}
