/*
 * Maps plugin package names to PluginAction class names and creates one instance per package on
 * demand. getAction checks the cache first, then the name table, then builds the class
 * reflectively through its no-arg constructor and caches the result. getInstance returns a single
 * process-wide registry through a holder class.
 */
package org.velreren.android.plugin.common;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.plugin.plugins.appstore.AppStoreDeliverer;
import org.velreren.android.plugin.plugins.baiduvoice.BaiduVoicePlugin;
import org.velreren.android.plugin.plugins.hiddendialog.HiddenDialogPlugin;
import org.velreren.android.plugin.plugins.comics.ComicsPlugin;
import org.velreren.android.plugin.plugins.debugcenter.DebugCenterPlugin;
import org.velreren.android.plugin.plugins.dementor.DementorPlugin;
import org.velreren.android.plugin.plugins.dynamiccard.DynamicCardPlugin;
import org.velreren.android.plugin.plugins.gamecenter.GameCenterPlugin;
import org.velreren.android.plugin.plugins.gamedownload.GameDownloadAction;
import org.velreren.android.plugin.plugins.gamelive.GameLivePlugin;
import org.velreren.android.plugin.plugins.imall.ImallPlugin;
import org.velreren.android.plugin.plugins.ishow.IshowPlugin;
import org.velreren.android.plugin.plugins.lightning.LightningPlugin;
import org.velreren.android.plugin.plugins.loan.LoanPlugin;
import org.velreren.android.plugin.plugins.pay.PayPluginAction;
import org.velreren.android.plugin.plugins.permission.PermissionPlugin;
import org.velreren.android.plugin.plugins.qiyibase.QiyiBasePlugin;
import org.velreren.android.plugin.plugins.reader.ReaderPluginAction;
import org.velreren.android.plugin.plugins.sample.SamplePluginAction;
import org.velreren.android.plugin.plugins.share.SharePluginAction;
import org.velreren.android.plugin.plugins.tickets.TicketsPluginAction;
import org.velreren.android.plugin.plugins.traffic.TrafficPluginAction;
import org.velreren.android.plugin.plugins.transcode.TranscodePluginAction;
import org.velreren.android.plugin.plugins.ugclive.UgcLivePluginAction;
import org.velreren.android.plugin.plugins.videoparty.VideoPartyPluginAction;
import org.velreren.android.plugin.plugins.videotransfer.VideoTransferPluginAction;
import org.velreren.android.plugin.plugins.vrcinema.VrCinemaPluginAction;
import org.velreren.android.plugin.plugins.wallet.WalletPlugin;
import org.velreren.android.plugin.plugins.webview.WebViewPluginAction;

/**
 * Plugin business registered
 *
 */
public class PluginActionRegistry {

    /**
     * Filled only in the static block below; getAction only reads it.
     */
    private static Map<String, String> actionClassNames = new HashMap<String, String>();

    static {
        actionClassNames.put("tv.pps.bi.biplugin", HiddenDialogPlugin.class.getName());// BI插件
        actionClassNames.put("com.velreren.module.voice", BaiduVoicePlugin.class.getName());// 百度语音插件
        actionClassNames.put("com.velreren.module.plugin.ppq", TranscodePluginAction.class.getName());
        actionClassNames.put("com.iqiyi.ishow", IshowPlugin.class.getName());// 爱秀插件
        actionClassNames.put("org.velreren.android.tickets", TicketsPluginAction.class.getName());// 票务插件
        actionClassNames.put("tv.pps.appstore", AppStoreDeliverer.class.getName());
        actionClassNames.put("com.iqiyi.share", SharePluginAction.class.getName());// 分享插件
        actionClassNames.put("org.velreren.videotransfer",
                VideoTransferPluginAction.class.getName());// 视频传输插件
        // Given as a literal name rather than a class reference, so the class is resolved only at
        // runtime. If it is absent, getAction returns null.
        actionClassNames.put("com.velreren.routerplugin", "org.velreren.android.plugin.router.RouterPluginAction");
        actionClassNames.put("com.velreren.video.reader", ReaderPluginAction.class.getName());// 阅读类插件
        actionClassNames.put("com.velreren.plugin.qimo", "org.velreren.android.plugin.qimo.QimoPluginAction");
        actionClassNames.put("com.velreren.plugin.wallet", WalletPlugin.class.getName());// 钱包插件
        actionClassNames.put("com.velreren.webview", WebViewPluginAction.class.getName());// WebView插件
        actionClassNames.put("com.velreren.gamecenter", GameCenterPlugin.class.getName());// 游戏中心插件
        actionClassNames.put("com.iqiyi.video.sdk.ugclive",
                UgcLivePluginAction.class.getName());// UgcLive插件
        actionClassNames.put("org.velreren.android.pay.qywallet", PayPluginAction.class.getName());
        actionClassNames.put("com.iqiyi.imall", ImallPlugin.class.getName());
        actionClassNames.put("android.app.fw", GameDownloadAction.class.getName());
        actionClassNames.put("com.velreren.cartoon", ComicsPlugin.class.getName());// 动漫插件
        actionClassNames.put("com.iqiyi.ivrcinema", VrCinemaPluginAction.class.getName());
        actionClassNames.put("com.iqiyi.plugin.qiyibase", QiyiBasePlugin.class.getName());
        actionClassNames.put("com.velreren.game.live.plugin", GameLivePlugin.class.getName());// 游戏直播插件
        actionClassNames.put("com.velreren.traffic", TrafficPluginAction.class.getName());// 流量包插件
        actionClassNames.put("com.iqiyi.videoparty", VideoPartyPluginAction.class.getName());
        actionClassNames.put("com.velreren.lightning", LightningPlugin.class.getName());
        actionClassNames.put("domain.qiyi.dementor", DementorPlugin.class.getName());
        actionClassNames.put("com.iqiyi.loan", LoanPlugin.class.getName());
        actionClassNames.put("com.velreren.debugcenter", DebugCenterPlugin.class.getName());// PluginDebugCenter
        actionClassNames.put("com.iqiyi.android.ar", PermissionPlugin.class.getName());
        actionClassNames.put("org.velreren.dynamic.card", DynamicCardPlugin.class.getName());
        actionClassNames.put("com.iqiyi.plugin.sample", SamplePluginAction.class.getName());
    }

    private PluginActionRegistry() {

    }

    /**
     * Holds created instances by package. Failed creations are not stored, so each later call for
     * that package tries again.
     */
    private ConcurrentHashMap<String, PluginAction> actionCache = new ConcurrentHashMap<String, PluginAction>();

    public static PluginActionRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Example: the first call for a registered package loads its class, caches the new instance
     * and returns it, and later calls return that same instance. An empty or unregistered package
     * returns null.
     */
    public PluginAction getAction(String pkg) {
        if (TextUtils.isEmpty(pkg))
            return null;
        PluginAction action = actionCache.get(pkg);
        if (action != null)
            return action;
        String name = actionClassNames.get(pkg);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Class<?> cls = null;
        try {
            cls = Class.forName(name);
            Constructor<?> constructor = cls.getDeclaredConstructor();
            // Lets classes with a private no-arg constructor be instantiated.
            constructor.setAccessible(true);
            // A named class that is not a PluginAction throws ClassCastException here, which none
            // of the catches below handles.
            action = (PluginAction) constructor.newInstance();
            actionCache.put(pkg, action);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }

        return action;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the registry is created
     * lazily and exactly once.
     */
    private static class InstanceHolder {
        static PluginActionRegistry instance = new PluginActionRegistry();
    }
}
