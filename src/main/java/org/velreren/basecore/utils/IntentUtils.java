/*
 * Null-safe Intent and Bundle readers. They catch any RuntimeException thrown while reading
 * extras, log it through ExceptionLogger and return null or the default. getStringExtra(Bundle,
 * ...) is an alias for getString.
 */
package org.velreren.basecore.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reads of Intent and Bundle extras that survive a null holder and extras that fail to unparcel
 * (another app's classes): both give the default.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Only the null check applies here, since getData isn't wrapped in a try.
     */
    public static Uri getData(Intent intent) {
        return intent == null ? null : intent.getData();
    }

    public static String getStringExtra(Intent intent, String key) {
        // Extras are unparcelled on first access, so an unknown Parcelable class or bad data
        // throws here.
        try {
            return intent == null ? null : intent.getStringExtra(key);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defValue) {
        try {
            // A missing key, or one holding another type, already gives defValue from the
            // platform. The catch covers only read failures.
            return intent == null ? defValue : intent.getBooleanExtra(key, defValue);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return defValue;
        }
    }

    public static int getIntExtra(Intent intent, String key, int defValue) {
        try {
            return intent == null ? defValue : intent.getIntExtra(key, defValue);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return defValue;
        }
    }

    public static String getStringExtra(Bundle bundle, String key) {
        return getString(bundle, key);
    }

    public static String getString(Bundle bundle, String key) {
        try {
            // getString returns null for a missing key as well as for a null bundle.
            return bundle == null ? null : bundle.getString(key);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

    public static int getInt(Bundle bundle, String key, int defValue) {
        try {
            return bundle == null ? defValue : bundle.getInt(key, defValue);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return defValue;
        }
    }
}
