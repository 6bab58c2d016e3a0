/*
 * Decides whether a plugin version may be used by checking it against an optional gray version and
 * against a per-package minimum from a static map, comparing with PluginConfig.compareVersion. It
 * also keeps the set of special packages that PluginConfig.isRestrictedPlugin consults. Both
 * tables are filled once when the class loads and are only read afterwards.
 */
package org.velreren.android.plugin.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.velreren.pluginlibrary.utils.PluginLog;

/**
 * 插件版本号配置策略类
 */
public class PluginVersionPolicy {
    private static final String TAG = "PluginVerConfigurationPolicy";

    // package name -> lowest supported version
    private static Map<String, String> versionMap = new HashMap<>();

    /**
     * Holds a single package; isSpecialPlugin is the only reader.
     */
    private static Set<String> specialPlugins = new HashSet<>();

    static {
        // Minimums are compared numerically segment by segment, so 03.4.5 acts as 3.4.5 and a
        // version 2.10.0 passes a 2.9.0 floor.
        versionMap.put("tv.pps.appstore", "9.4.0");
        versionMap.put("tv.pps.bi.biplugin", "4.9.7");
        versionMap.put("com.iqiyi.share", "3.2");
        versionMap.put("com.iqiyi.ishow", "5.7");
        versionMap.put("com.velreren.routerplugin", "1.1.9");
        versionMap.put("org.velreren.videotransfer", "2.5");
        versionMap.put("com.velreren.module.voice", "3.2");
        versionMap.put("com.velreren.module.plugin.ppq", "2.1");
        versionMap.put("org.velreren.android.tickets", "7.8.0");
        versionMap.put("com.velreren.plugin.qimo", "2.6.5");
        versionMap.put("com.iqiyi.video.sdk.ugclive", "2.14");
        versionMap.put("com.velreren.gamecenter", "6.8.0");
        versionMap.put("android.app.fw", "9.8.0");
        versionMap.put("com.iqiyi.imall", "9.6.5");
        versionMap.put("com.velreren.cartoon", "2.9.0");
        versionMap.put("com.velreren.video.reader", "3.1.0");
        versionMap.put("com.iqiyi.plugin.qiyibase", "1.0.4");
        versionMap.put("com.velreren.game.live.plugin", "2.7.5");
        versionMap.put("com.iqiyi.ivrcinema", "03.4.5");
        versionMap.put("com.iqiyi.videoparty", "9.7.0");
        versionMap.put("com.velreren.lightning", "1.5.5");
        versionMap.put("com.iqiyi.loan", "9.0.0");
        //debug插件
        versionMap.put("com.velreren.debugcenter", "3.6");
        //AR插件
        versionMap.put("com.iqiyi.android.ar", "1.0");
        //直播基础插件
        versionMap.put("com.velreren.live.base", "9.8.0");
        //卡片插件
        versionMap.put("org.velreren.dynamic.card", "1.0");

        specialPlugins.add("android.app.fw");
    }

    /**
     * check if specific plugin meets the required version
     * @param packageName the plugin package name
     * @param version the version of the specific plugin
     * @param gray_ver the gray version of the specific plugin
     * @return true if version is supported, false else.
     */
    public static boolean isVersionSupported(final String packageName, final String version, final String gray_ver) {
        // A missing package name or version is never supported, whatever the gray version holds.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(version)) {
            PluginLog.e(TAG, "pkgName is null or version is null");
            return false;
        }

        boolean isSupported = true;

        // A non-empty gray version acts as an extra floor: version 1.2 with gray 1.3 compares
        // below it and is rejected.
        if (!TextUtils.isEmpty(gray_ver)) {
            if (PluginConfig.compareVersion(version, gray_ver) >= 0) {
                isSupported = true;
            } else {
                isSupported = false;
            }
        }

        // Packages without an entry keep the gray result and are only logged; listed packages that
        // passed the gray check must also reach their minimum.
        if (versionMap.containsKey(packageName)) {
            if (isSupported) {
                if (PluginConfig.compareVersion(version, versionMap.get(packageName)) >= 0) {
                    isSupported = true;
                } else {
                    isSupported = false;
                }
            }
        } else {
            PluginLog.d(TAG, "Plugin : %s, version : %s, is supported or not : %b", packageName, version, isSupported);
        }
        return isSupported;
    }

    /**
     * return the package is special or not
     * @param packageName the package name
     * @return true is special, false else
     */
    public static boolean isSpecialPlugin(String packageName) {
        // Exact match against the one-entry set.
        return specialPlugins.contains(packageName);
    }
}
