/*
 * Writes a few values into one preferences file through SharedPreferencesHelper, each as a string
 * under its own fixed key; the class has only static writers and cannot be instantiated.
 */
package com.velreren.papaqi.utils.storage;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesHelper;

/**
 * What the app remembers between runs, in the "ppq_data" preferences: the video last downloaded
 * from a share sheet, when the message list was last left (seconds) and the last login (ms).
 */
public final class DataLoader {

    private static final String PREFS = "ppq_data";

    private DataLoader() {
    }

    /**
     * The id is stored as its decimal string, so 123 becomes "123" and must be parsed back to a
     * long when read.
     */
    public static void saveDownloadFeedId(Context context, long feedId) {
        SharedPreferencesHelper.putString(context, "download_feed_id", String.valueOf(feedId), PREFS);
    }

    public static void saveDownloadUrl(Context context, String url) {
        SharedPreferencesHelper.putString(context, "download_url", url, PREFS);
    }

    /**
     * Seconds here and milliseconds in login_time sit under separate keys, so the two can't be
     * compared without converting.
     */
    public static void saveLastExitTime(Context context, long seconds) {
        SharedPreferencesHelper.putString(context, "last_exit_time", String.valueOf(seconds), PREFS);
    }

    public static void saveLoginTime(Context context, long millis) {
        SharedPreferencesHelper.putString(context, "login_time", String.valueOf(millis), PREFS);
    }
}
