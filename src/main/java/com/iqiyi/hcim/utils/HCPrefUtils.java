/*
 * Reads and writes named values in the private SharedPreferences file "hcim_sdk", one getter and
 * setter per key. Every setter uses apply, so the value is visible in memory at once and reaches
 * disk later without blocking the caller. The string getters return an empty string and the upload
 * time 0 when nothing was stored. ConnState.onLoginSuccess is one writer of the uid.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored state: its config (JSON), the logged-in user and session, the last log upload.
 */
public final class HCPrefUtils {

    /**
     * These names are the keys on disk; renaming one leaves the value stored under the old name
     * unread.
     */
    private static final String KEY_CONFIG = "config";
    private static final String KEY_UID = "uid";
    private static final String KEY_SESSION_ID = "qim_session_id";
    private static final String KEY_HYDRA_TOKEN = "hydra_token";
    private static final String KEY_LAST_UPLOAD = "last_upload_log_time";

    private HCPrefUtils() {
    }

    /**
     * The file is looked up on every call; Android returns the same instance for one name within a
     * process.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hcim_sdk", Context.MODE_PRIVATE);
    }

    public static String getConfig(Context context) {
        return prefs(context).getString(KEY_CONFIG, "");
    }

    public static void setConfig(Context context, String config) {
        prefs(context).edit().putString(KEY_CONFIG, config).apply();
    }

    public static String getUid(Context context) {
        return prefs(context).getString(KEY_UID, "");
    }

    public static void setUid(Context context, String uid) {
        prefs(context).edit().putString(KEY_UID, uid).apply();
    }

    public static String getQimSessionId(Context context) {
        return prefs(context).getString(KEY_SESSION_ID, "");
    }

    public static void setQimSessionId(Context context, String sessionId) {
        prefs(context).edit().putString(KEY_SESSION_ID, sessionId).apply();
    }

    public static void setHydraToken(Context context, String token) {
        prefs(context).edit().putString(KEY_HYDRA_TOKEN, token).apply();
    }

    public static long getLastUploadLogTime(Context context) {
        return prefs(context).getLong(KEY_LAST_UPLOAD, 0L);
    }

    public static void setLastUploadLogTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_UPLOAD, time).apply();
    }

    /**
     * Forgets the user and the session; the config stays, so the service can still start.
     */
    public static void clear(Context context) {
        // The three removals share one editor, so they are applied together.
        prefs(context).edit().remove(KEY_UID).remove(KEY_SESSION_ID).remove(KEY_HYDRA_TOKEN).apply();
    }
}
