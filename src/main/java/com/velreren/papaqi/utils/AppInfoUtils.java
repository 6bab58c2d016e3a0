/*
 * Reads the app version and device id through AppContext, always using the stored
 * AppContext.appContext, so callers need no context of their own.
 */
package com.velreren.papaqi.utils;

import org.velreren.context.AppContext;

/**
 * The app's version and device id for request parameters, read from the running Application.
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    public static String getAppVersion() {
        return AppContext.getAppVersion(AppContext.appContext);
    }

    public static String getDeviceId() {
        return AppContext.getDeviceId(AppContext.appContext);
    }
}
