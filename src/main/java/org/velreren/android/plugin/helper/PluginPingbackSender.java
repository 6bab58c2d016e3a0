/*
 * Builds and queues a plugin status pingback for the instance currently shown for a package.
 * sendPingback looks the instance up and returns when there is none. buildPingbackParams then
 * gathers device, account, traffic and player facts, mostly by asking other modules over
 * CommunicationManager channels. It also adds the plugin's package, name and version fields.
 * Fields this report does not use are sent as empty strings, so every key is present.
 */
package org.velreren.android.plugin.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManagerWrapper;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.basecore.feature.CardFeatureFlags;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.context.AppContext;
import org.velreren.context.constants.AppKeys;
import org.velreren.context.device.DeviceTypeChecker;
import org.velreren.context.mode.RunModeProvider;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

public class PluginPingbackSender {
    private static Map<String, String> buildPingbackParams(Context context, OnLineInstance instance) {
        // The pad flag wins over the tablet check: a pad build gives "2_21_212", otherwise a
        // tablet gives "2_22_222" and a phone "202_22_222".
        String p1 = CardFeatureFlags.isPad()
                ? "2_21_212"
                : DeviceTypeChecker.isTablet(context) ? "2_22_222" : "202_22_222";

        CommunicationChannel passportChannel = CommunicationManager.getInstance().getPassportModule();
        PassportExBean paramToGetUserIcon = PassportExBean.obtain(103);
        // A missing passport module or an empty reply both leave pu as ""; a non-String reply
        // would fail the cast.
        String pu = passportChannel != null ? ((String) passportChannel.getDataFromModule(paramToGetUserIcon)) : "";
        pu = TextUtils.isEmpty(pu) ? "" : pu;
        CommunicationChannel p2pChannel = CommunicationManager.getInstance().getTrafficModule();
        boolean isDirectFlow = false;
        if (p2pChannel != null) {
            Object obj = p2pChannel.getDataFromModule(new TrafficExBean(1001));
            // Any reply that is not a Boolean, null included, counts as false; the player query
            // below follows the same rule.
            isDirectFlow = obj instanceof Boolean ? (boolean) obj : false;
        }

        CommunicationChannel coreTypeChannel = CommunicationManager.getInstance().getPlayerModule();
        boolean isBigCore = false;
        if (coreTypeChannel != null) {
            Object obj = coreTypeChannel.getDataFromModule(PlayerExBean.obtain(607));
            isBigCore = obj instanceof Boolean ? (boolean) obj : false;
        }

        // 使用大核, 或'Live'插件中存在'livenet6'时上报依赖的so
        boolean needLivePlugin = false;
        final String LIVE_SO = "lib" + "livenet6" + ".so";
        // The plugin file lookup runs only when the big core is off; with it on, the flag is true
        // without checking.
        if (!isBigCore) {
            String livePluginDir = PluginController.getInstance().getPluginFilePath("com.velreren.live.base", "livenet6");
            needLivePlugin = !TextUtils.isEmpty(livePluginDir);
        } else {
            needLivePlugin = isBigCore;
        }

        Map<String, String> params = new HashMap<>();
        params.put("p1", p1);
        params.put("u", AppContext.getDeviceId(context));
        params.put("pu", pu);
        params.put("os", String.valueOf(Build.VERSION.SDK_INT));
        params.put("v", AppContext.getAppVersion(context));
        String hjb = "";
        if (TextUtils.isEmpty(hjb)) {
        }
        params.put("hui", hjb);
        params.put("mkey", AppKeys.MKEY);
        params.put("net_work", String.valueOf(NetworkInfoUtils.getNetworkType(context)));
        params.put("mode", RunModeProvider.getMode());
        // The model and the plugin name are URI-encoded so that spaces and other reserved
        // characters survive in the query.
        params.put("ua_mode", Uri.encode(Build.MODEL));
        params.put("qyidv2", AppContext.getQiyiId(context));
        params.put("is_direct_flow", String.valueOf(isDirectFlow));
        params.put("is_big_core", String.valueOf(isBigCore));
        // depend_so is "liblivenet6.so" when the flag is set and empty otherwise.
        params.put("depend_so", needLivePlugin ? LIVE_SO : "");
        // instance is read without a null check; sendPingback returns before calling this when it
        // is null.
        params.put("plugin_pname", instance.packageName);
        params.put("plugin_name", Uri.encode(instance.name));
        params.put("plugin_ver", instance.plugin_ver);
        params.put("plugin_gray_ver", instance.plugin_gray_ver);
        params.put("plugin_apk_ver", instance.srcApkVersion);
        params.put("biz_type", "1");
        params.put("biz_subtype", "");
        params.put("error_code", "");
        params.put("img_name", "");
        params.put("img_block", "");
        params.put("is_img_dl", "");

        return params;
    }

    public static void sendPingback(Context context, String pluginPackage) {
        OnLineInstance instance = PluginController.getInstance().getDisplayedInstance(pluginPackage);
        // No displayed instance means no pingback is built or queued.
        if (instance == null) {
            return;
        }

        Map<String, String> parameters = buildPingbackParams(context, instance);
        // Hands the pingback to PingbackManagerWrapper.add; this method neither waits for nor
        // checks delivery.
        PingbackManagerWrapper.add(Pingback.obtain("http://pingback.example/v5/mbd/cloudres", parameters));
    }
}
