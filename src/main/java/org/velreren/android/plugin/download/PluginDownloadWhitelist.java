/*
 * Holds a fixed set of two package names and checks plugins against it, alongside a network
 * availability check.
 */
package org.velreren.android.plugin.download;

import android.content.Context;

import java.util.HashSet;

import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * usage:<br/>
 * Holds the package names of the plugins on the download whitelist.
 */
public class PluginDownloadWhitelist {
    private static HashSet<String> packageWhitelist;

    static {
        packageWhitelist = new HashSet<>();

        packageWhitelist.add("tv.pps.bi.biplugin");

        packageWhitelist.add("com.velreren.traffic");

    }

    /**
     * Returns false for a null instance and for any package not added in the static block.
     */
    public static boolean isWhitelisted(OnLineInstance instance) {
        boolean result = false;
        if (instance != null) {
            result = packageWhitelist.contains(instance.packageName);

        }

        return result;
    }

    public static boolean isNetworkUnavailable(Context context) {
        // Negates the utility's availability result for the given context.
        return !NetworkInfoUtils.isNetworkAvailable(context);
    }
}
