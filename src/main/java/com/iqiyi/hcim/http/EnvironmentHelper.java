/*
 * Builds the User-Agent once, from the app's package name and version, and builds the base URL on
 * every call from the SDK config's service name.
 */
package com.iqiyi.hcim.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.iqiyi.hcim.core.im.HCSDK;

/**
 * Where and as whom the SDK's HTTP calls go: the IM service's host (the config's domain, reached
 * through the app's host setting), with the app named in the User-Agent.
 */
public final class EnvironmentHelper {

    private static String userAgent = "hcim";

    private EnvironmentHelper() {
    }

    public static void init(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        // A package p at version 1.2 gives "hcim p/1.2", and an unknown version gives "hcim
        // p/null". Until init runs, the agent is plain "hcim".
        userAgent = "hcim " + context.getPackageName() + "/" + version;
    }

    static String getUserAgent() {
        return userAgent;
    }

    public static String getBaseUrl() {
        return "http://" + HCSDK.INSTANCE.getConfig().getServiceName();
    }
}
