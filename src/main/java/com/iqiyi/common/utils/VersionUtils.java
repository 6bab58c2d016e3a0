/*
 * Static helper that compares the running device's API level with a given one; it keeps no state.
 */
package com.iqiyi.common.utils;

import android.os.Build;

public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * True when the system's API level is version or higher.
     */
    public static boolean isVersionAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
