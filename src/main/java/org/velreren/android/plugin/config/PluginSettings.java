/*
 * Holds fixed registries of plugin package names, filled once in the static initializer: the known
 * plugin set, restricted and host subsets, package-to-class maps, numeric ids and packages
 * launched as single instances. The collections are plain ArrayList and HashMap objects that
 * callers read directly, except the plugin set, which stays package-private and is queried through
 * isPluginPackage. Two helpers read plugin config values from the plugin_default_config shared
 * preferences file, and their fallbacks differ between a missing stored value and a null context.
 */
package org.velreren.android.plugin.config;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesHelper;

public class PluginSettings {

    /**
     * Alias for File.separator so path code can use it without importing File.
     */
    public static final String separator = File.separator;
    //插件包名列表
    public final static List<String> hostPackages = new ArrayList<String>();
    /**
     * Package-private, so code outside this package checks membership only through
     * isPluginPackage.
     */
    final static List<String> pluginPackages = new ArrayList<String>();
    /**
     * Two-entry restricted subset, kept apart from PluginVersionPolicy's special set, which is
     * what PluginConfig.isRestrictedPlugin consults.
     */
    public final static List<String> restrictedPackages = new ArrayList<String>();
    /**
     * Maps a package to the class name of its entry component; several values name services rather
     * than activities, and one package appears both here and in serviceMap with the same class.
     */
    public static final Map<String, String> activityMap = new HashMap<String, String>();
    /**
     * Package to service class name, filled with only two entries below.
     */
    public static final Map<String, String> serviceMap = new HashMap<String, String>();
    /**
     * id -> plugin package name
     */
    public final static Map<Integer, String> packageIdMap = new HashMap<Integer, String>();
    
    /**单例启动插件**/
    public final static ArrayList<String> singleInstancePackages = new ArrayList<String>();

    static {
        // All lists and maps are filled here once, when the class loads; isPluginPackage answers
        // only from this list, so a package must be added here to count as a plugin.
        pluginPackages.add("com.velreren.module.voice");
        pluginPackages.add("com.velreren.module.plugin.ppq");
        pluginPackages.add("tv.pps.bi.biplugin");
        pluginPackages.add("com.iqiyi.ishow");
        pluginPackages.add("org.velreren.android.tickets");
        pluginPackages.add("tv.pps.appstore");
        pluginPackages.add("com.iqiyi.share");
        pluginPackages.add("com.velreren.routerplugin");
        pluginPackages.add("org.velreren.videotransfer");
        pluginPackages.add("com.velreren.video.reader");
        pluginPackages.add("com.velreren.plugin.qimo");
        pluginPackages.add("com.velreren.plugin.wallet");
        pluginPackages.add("com.velreren.webview");
        pluginPackages.add("com.velreren.gamecenter");
        pluginPackages.add("android.app.fw");
        pluginPackages.add("com.iqiyi.video.sdk.ugclive");
        pluginPackages.add("org.velreren.android.pay.qywallet");
        pluginPackages.add("com.iqiyi.imall");
        pluginPackages.add("com.velreren.cartoon");
        pluginPackages.add("com.iqiyi.ivrcinema");
        pluginPackages.add("com.iqiyi.plugin.qiyibase");
        //直播游戏插件
        pluginPackages.add("com.velreren.game.live.plugin");
        pluginPackages.add("com.iqiyi.falcon.webview");
        pluginPackages.add("com.velreren.traffic");
        //观影厅插件
        pluginPackages.add("com.iqiyi.videoparty");
        pluginPackages.add("com.velreren.lightning");
        pluginPackages.add("domain.qiyi.dementor");
        pluginPackages.add("com.iqiyi.loan");
        //debug插件
        pluginPackages.add("com.velreren.debugcenter");
        //AR插件
        pluginPackages.add("com.iqiyi.android.ar");
        //卡片插件
        pluginPackages.add("org.velreren.dynamic.card");
        //demo插件
        pluginPackages.add("com.iqiyi.plugin.sample");

        // Restricted packages are also listed in pluginPackages above.
        restrictedPackages.add("com.velreren.traffic");
        restrictedPackages.add("domain.qiyi.dementor");

        // Every host package is also in pluginPackages; this list is a separate subset and does
        // not feed isPluginPackage.
        hostPackages.add("com.velreren.gamecenter");
        hostPackages.add("com.iqiyi.ishow");
        hostPackages.add("org.velreren.android.tickets");
        hostPackages.add("tv.pps.appstore");
        hostPackages.add("com.velreren.routerplugin");
        hostPackages.add("com.velreren.video.reader");
        hostPackages.add("org.velreren.videotransfer");
        hostPackages.add("com.iqiyi.imall");
        hostPackages.add("com.velreren.cartoon");
        hostPackages.add("com.iqiyi.ivrcinema");
        //直播游戏插件
        hostPackages.add("com.velreren.game.live.plugin");
        // 观影厅插件
        hostPackages.add("com.iqiyi.videoparty");
        hostPackages.add("com.velreren.lightning");
        //AR插件
        hostPackages.add("com.iqiyi.android.ar");

        // Numeric ids map back to package names; only ids 29, 30 and 31 are defined, so any other
        // id looks up null.
        packageIdMap.put(31, "com.iqiyi.ishow");
        packageIdMap.put(29, "org.velreren.android.tickets");
        packageIdMap.put(30, "tv.pps.appstore");

        // Entries are keyed by package name; a package with no entry here returns null from
        // activityMap.get.
        activityMap.put("tv.pps.appstore", "tv.pps.appstore.software.activity.AppStoreTransferActivity");
        activityMap.put("org.velreren.android.tickets", "org.velreren.android.tickets.TicketsMainActivity");
        activityMap.put("com.iqiyi.ishow", "com.iqiyi.ishow.activity.MainPageActivity");
        activityMap.put("com.velreren.module.voice", "org.velreren.android.commonphonepad.BDVoiceEntryService");
        activityMap.put("com.velreren.module.plugin.ppq", "com.velreren.module.plugin.ppq.TransCodeActivity");
        activityMap.put("com.velreren.video.reader", "com.velreren.video.reader.service.StartQiyiReaderService");
        activityMap.put("com.velreren.plugin.wallet", "com.velreren.plugin.wallet.activity.TransparentActivity");

        activityMap.put("com.velreren.gamecenter", "com.velreren.gamecenter.TransferService");

        activityMap.put("com.iqiyi.imall", "com.iqiyi.imall.activity.TransferPageActivity");

        activityMap.put("com.velreren.cartoon", "com.velreren.cartoon.service.ComicsEnterService");

        activityMap.put("com.iqiyi.ivrcinema", "com.iqiyi.ivrcinema.LoadActivity");

        activityMap.put("android.app.fw", "download.appstore.gamedownload.DownloadService");

        // 直播游戏插件
        activityMap.put("com.velreren.game.live.plugin", "com.velreren.game.live.plugin.livegames.GameHomeActivity");

        // 观影厅插件
        activityMap.put("com.iqiyi.videoparty", "com.iqiyi.videoparty.biz.MovieHallService");

        activityMap.put("com.velreren.lightning", "com.velreren.lightning.plugin.EntranceService");

        activityMap.put("com.iqiyi.loan", "com.iqiyi.loan.MainActivity");

        // Debug插件
        activityMap.put("com.velreren.debugcenter", "com.velreren.debugcenter.DebugCenterMainActivity");

        //AR插件
        activityMap.put("com.iqiyi.android.ar", "com.iqiyi.android.ar.activity.PermissionActivity");

        // 服务
        serviceMap.put("android.app.fw", "download.appstore.gamedownload.DownloadService");

        // Second and last service entry; a package outside these two has no serviceMap value.
        serviceMap.put("tv.pps.bi.biplugin", "tv.pps.bi.task.ListenService");

        //单例启动插件
        singleInstancePackages.add("com.iqiyi.ishow");
        // Each of the three single-instance packages also appears in hostPackages.
        singleInstancePackages.add("com.velreren.game.live.plugin");
        singleInstancePackages.add("com.iqiyi.imall");
    }

    /**
     * 判断包名是否对应插件
     * @param packageName
     * @return true is plugin // false not plugin
     */
    public static boolean isPluginPackage(String packageName) {
            // Exact, case-sensitive match against the list; a null name returns false because
            // ArrayList.contains accepts null.
            return pluginPackages.contains(packageName);
    }

    /**
     * 读取保存的更新时间 utime
     */
    public static long getUpdateTime(Context context) {
        if (context != null) {
            // A missing stored value yields -1 while a null context yields 0, so callers can tell
            // the two cases apart.
            return SharedPreferencesHelper.getLong(context, "utime_temp", -1L, "plugin_default_config");
        }
        return 0l;
    }


    public static int getBiSwitch(Context context) {
        if (context != null) {
            // The switch defaults to 1 both when nothing is stored and when context is null.
            return SharedPreferencesHelper.getInt(context, "plugin_config_biswitch", 1, "plugin_default_config");
        }
        return 1;
    }

}
