/*
 * Reads and writes the push client's state in one private preferences file, with the app id and
 * key taken from resources instead; every setter uses apply(), which updates the in-memory values
 * at once and writes to disk in the background.
 */
package com.iqiyi.impushservice.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.velreren.papaqi.R;

/**
 * The push client's stored state (preferences "impush"): push token, app secret, the newest
 * global message id, the gray switch (on unless the service turned it off), and the legacy push
 * service's running flag and pid. The app id and app key are the app's settings (push_strings.xml).
 */
public final class PushPrefs {

    private PushPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("impush", Context.MODE_PRIVATE);
    }

    public static int getAppId(Context context) {
        return context.getResources().getInteger(R.integer.push_app_id);
    }

    public static String getAppKey(Context context) {
        return context.getString(R.string.push_app_key);
    }

    public static String getAppSecret(Context context) {
        // Nothing in this class stores the secret or the token, so both read "" until other code
        // writes them.
        return prefs(context).getString("app_secret", "");
    }

    public static String getPushToken(Context context) {
        return prefs(context).getString("push_token", "");
    }

    public static long getGlobalMsgId(Context context) {
        // 0 until the first global message id is stored.
        return prefs(context).getLong("global_msg_id", 0L);
    }

    public static void setGlobalMsgId(Context context, long msgId) {
        prefs(context).edit().putLong("global_msg_id", msgId).apply();
    }

    public static boolean isGraySwitchOn(Context context) {
        // True when the key was never written.
        return prefs(context).getBoolean("gray_switch", true);
    }

    public static boolean isNeedTryStartService(Context context) {
        return prefs(context).getBoolean("need_try_start_service", false);
    }

    public static void setNeedTryStartService(Context context, boolean needTry) {
        prefs(context).edit().putBoolean("need_try_start_service", needTry).apply();
    }

    public static boolean isServiceRunning(Context context) {
        return prefs(context).getBoolean("service_running", false);
    }

    public static int getServicePid(Context context) {
        return prefs(context).getInt("service_pid", 0);
    }

    /**
     * The legacy push service's state: running, and the process it ran in (kept after it stops).
     */
    public static void setServiceRunning(Context context, boolean running) {
        // Records the calling process id with either value, so after setServiceRunning(ctx, false)
        // from process 1234 the flag reads false and the pid still reads 1234.
        prefs(context).edit().putBoolean("service_running", running).putInt("service_pid", Process.myPid()).apply();
    }
}
