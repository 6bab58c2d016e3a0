/*
 * Static reads of Build fields: the OS release string, and the device model, which serves as the
 * user agent.
 */
package com.velreren.papaqi.statistics.session;

import android.os.Build;

/**
 * The device as the upgrade check describes it: Android version and model.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getOs() {
        return Build.VERSION.RELEASE;
    }

    public static String getUserAgent() {
        return Build.MODEL;
    }
}
