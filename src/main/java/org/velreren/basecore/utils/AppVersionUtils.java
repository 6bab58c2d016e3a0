/*
 * Reads versionCode for the app's own package through PackageManager. A failed lookup or runtime
 * error becomes 0, so callers can't tell it from a real version 0.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppVersionUtils {

    private AppVersionUtils() {
    }

    /** The app's versionCode from its manifest; 0 if it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return 0;
        }
    }
}
