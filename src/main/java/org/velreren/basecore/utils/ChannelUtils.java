/*
 * Asks PackageManager which package installed this app. A null installer, as when none was
 * recorded, or a runtime failure becomes the empty string.
 */
package org.velreren.basecore.utils;

import android.content.Context;

public final class ChannelUtils {

    private ChannelUtils() {
    }

    /** The distribution channel: the package of the store that installed the app, "" when unknown. */
    public static String getChannel(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
