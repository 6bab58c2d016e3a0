/*
 * Writes one string value into a private preferences file per push type: push type "4" goes to
 * "pushsdk_4", so vendors never overwrite each other's keys.
 */
package com.iqiyi.pushsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The vendor push ids, each vendor in its own preferences ("pushsdk_" + its push type: "4" Xiaomi,
 * "5" Huawei).
 */
public final class PushPreferences {

    private PushPreferences() {
    }

    /**
     * now: written before returning (commit), else in the background (apply).
     */
    public static void save(Context context, String key, String value, boolean now, String pushType) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pushsdk_" + pushType, Context.MODE_PRIVATE)
                .edit().putString(key, value);
        if (now) {
            // commit blocks until the write finishes, and its result is not returned.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
