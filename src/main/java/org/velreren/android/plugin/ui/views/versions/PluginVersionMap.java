/*
 * A static table from plugin package name to an integer value, filled once in the static
 * initializer when the class first loads. Several packages share the same value. get returns null
 * for any package not listed.
 */
package org.velreren.android.plugin.ui.views.versions;

import java.util.HashMap;
import java.util.Map;

public class PluginVersionMap {
    /**
     * Public and non-final, so other code reads it directly and can replace or change it.
     */
    public static Map<String, Integer> versionByPackage;

    static {
        versionByPackage = new HashMap();
        versionByPackage.put("com.velreren.video.reader", Integer.valueOf(1037169));
        versionByPackage.put("com.iqiyi.video.sdk.ugclive", Integer.valueOf(1037169));
        versionByPackage.put("org.velreren.videotransfer", Integer.valueOf(1037169));
        versionByPackage.put("com.velreren.module.voice", Integer.valueOf(1037169));
        versionByPackage.put("tv.pps.appstore", Integer.valueOf(1037169));
        versionByPackage.put("com.velreren.game.live.plugin", Integer.valueOf(1037169));
        versionByPackage.put("com.iqiyi.ivrcinema", Integer.valueOf(1037169));
        versionByPackage.put("com.iqiyi.videoparty", Integer.valueOf(1037169));
        versionByPackage.put("com.velreren.cartoon", Integer.valueOf(16297522));
        versionByPackage.put("org.velreren.android.tickets", Integer.valueOf(16297522));
        versionByPackage.put("com.iqiyi.share", Integer.valueOf(16297522));
        versionByPackage.put("com.velreren.lightning", Integer.valueOf(16297522));
        versionByPackage.put("com.velreren.gamecenter", Integer.valueOf(5748730));
        versionByPackage.put("com.velreren.routerplugin", Integer.valueOf(5748730));
        versionByPackage.put("com.velreren.plugin.qimo", Integer.valueOf(5748730));
        versionByPackage.put("com.velreren.module.plugin.ppq", Integer.valueOf(5748730));
        versionByPackage.put("com.iqiyi.ishow", Integer.valueOf(10452218));
        versionByPackage.put("com.iqiyi.imall", Integer.valueOf(10452218));
    }
}
