/*
 * Each reader returns a default instead of throwing when the Intent is null or its extra cannot be
 * read, so pages can read their arguments without guards. getNetworkInfo folds a missing service,
 * no active network and a network that is not connected into null.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Null-safe readers of strings, intent extras and the network state used by the passport pages.
 */
public class ParamUtils {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Null for a null intent, a missing key, or an extra that fails to read.
     */
    public static String getStringExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getStringExtra(key);
        } catch (RuntimeException e) {
            // an extra of another type, or one a foreign app put that can't be read
            return null;
        }
    }

    public static int getInt(Intent intent, String key, int defValue) {
        try {
            // defValue covers a null intent, a missing key and a read that throws.
            return intent == null ? defValue : intent.getIntExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static Parcelable getParcelableExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getParcelableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The package that started the activity for a result, or null. */
    public static String getCallingPackage(Activity activity) {
        // Android gives null here when the activity was not started for a result; the activity
        // itself must not be null.
        return activity.getCallingPackage();
    }

    /** The connected network, or null when there is none. */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is still connecting, or is disconnected, counts as none.
        return info != null && info.isConnected() ? info : null;
    }
}
