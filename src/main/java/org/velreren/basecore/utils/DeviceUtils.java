/*
 * Static accessors for Build fields with several aliases. getDeviceModel and getMobileModel both
 * return Build.MODEL through getModelName, and getOSVersionInfo returns the release, so each alias
 * always agrees with its source. getDeviceInfo joins brand, model, release and SDK level with
 * slashes.
 */
package org.velreren.basecore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * What request parameters and debug reports say about the device.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return getModelName();
    }

    public static String getMobileModel() {
        return getModelName();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** The Android release, such as "14". */
    public static String getVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getOSVersionInfo() {
        return getVersionName();
    }

    /** "brand/model/release/sdk" for debug reports. */
    public static String getDeviceInfo() {
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
    }

    /** The system's own low-memory flag; false when it can't be read. */
    public static boolean isLowMemory(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Fills the passed MemoryInfo in place on each call; lowMemory is the system's own
        // verdict, not computed here.
        am.getMemoryInfo(info);
        return info.lowMemory;
    }
}
