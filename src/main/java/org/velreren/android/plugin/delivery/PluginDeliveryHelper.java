/*
 * Reports plugin lifecycle and state events as quality pingbacks. Every public sender ends in
 * deliver2, which fills a PingbackQos and hands it to MessageDelivery. The PingbackQos gets a type
 * code and sub-type, an optional action and an extra, and the numeric plugin id looked up from the
 * package name. It also gets an optional status code derived from the plugin's state object and
 * the version of the displayed instance. The events differ only in their type and sub-type strings
 * and in which slot carries the qyid argument.
 */
package org.velreren.android.plugin.delivery;

import android.text.TextUtils;

import java.util.HashMap;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.context.AppContext;
import org.velreren.video.module.deliver.exbean.PingbackQos;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OfflineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;

public class PluginDeliveryHelper {

    /**
     * Maps package names to numeric plugin ids as strings, filled once by the static block below;
     * getPluginId is its only reader and answers "-1" for a package not listed here.
     */
    private static HashMap<String, String> pluginIds = new HashMap<>();

    static {
        pluginIds.put("com.iqiyi.ishow", "1016");
        pluginIds.put("com.iqiyi.ivrcinema", "3400");
        pluginIds.put("com.iqiyi.imall", "6000");
        pluginIds.put("com.velreren.video.reader", "6500");
        pluginIds.put("org.velreren.android.tickets", "6600");
        pluginIds.put("tv.pps.appstore", "8003");
        pluginIds.put("com.velreren.gamecenter", "8005");
        pluginIds.put("com.velreren.cartoon", "9008");
        pluginIds.put("com.velreren.game.live.plugin", "9009");
        pluginIds.put("com.iqiyi.videoparty", "9014");
        pluginIds.put("com.velreren.routerplugin", "9015");
        pluginIds.put("org.velreren.videotransfer", "9016");
        pluginIds.put("com.velreren.module.voice", "9017");
        pluginIds.put("com.iqiyi.share", "9018");
        pluginIds.put("com.velreren.module.plugin.ppq", "9019");
        pluginIds.put("com.velreren.plugin.qimo", "9020");
        pluginIds.put("com.velreren.plugin.wallet", "9022");
        pluginIds.put("tv.pps.bi.biplugin", "9023");
        pluginIds.put("android.app.fw", "9024");
        pluginIds.put("com.iqiyi.plugin.qiyibase", "9025");
        pluginIds.put("com.iqiyi.video.sdk.ugclive", "9026");
        pluginIds.put("com.iqiyi.falcon.webview", "9027");
        pluginIds.put("com.velreren.traffic", "9028");
        pluginIds.put("com.velreren.lightning", "9029");
        pluginIds.put("com.iqiyi.loan", "9030");
        pluginIds.put("com.iqiyi.android.ar", "9031");
    }

    public static void sendPluginOut(String pluginPackage, String qyid) {
        // sendPluginFc takes the qyid second and the event name third, so here "plugin_out"
        // reaches deliver2 as the action and the qyid ends up in extra; the into, cls and fc_cls
        // senders pass their arguments the same way.
        sendPluginFc(pluginPackage, "plugin_out", qyid);
    }

    public static void sendPluginInto(String pluginPackage, String qyid) {
        sendPluginFc(pluginPackage, "plugin_into", qyid);
    }

    public static void sendPluginCls(String pluginPackage, String qyid) {
        sendPluginFc(pluginPackage, "plugin_cls", qyid);
    }

    public static void sendPluginFcStart(String pluginPackage, String qyid) {
        // Type 21 with a null action slot, so deliver2 leaves the action unset and the qyid
        // travels only as extra.
        deliver2(pluginPackage, null, "21", "plugin_fc", null, qyid);
    }

    public static void sendPluginFcCls(String pluginPackage, String qyid) {
        sendPluginFc(pluginPackage, "plugin_fc_cls", qyid);
    }

    public static void sendPluginFcEnd(String pluginPackage, String qyid) {
        // Type 22; the empty string in the action slot also fails the isEmpty check, so, as with
        // the start event, the qyid is sent only as extra.
        deliver2(pluginPackage, null, "22", "plugin_fc", "", qyid);
    }

    public static void sendPluginInfo(String pluginPackage, String qyid) {
        sendPluginFc(pluginPackage, qyid, "plugin_info");
    }

    /**
     * Every event routed through here uses type 20 and sub-type "plugin_fc": the second argument
     * becomes the action if non-empty, the third becomes extra, and no status is set.
     */
    private static void sendPluginFc(String pluginPackage, String qyid, String stm) {
        deliver2(pluginPackage, null, "20", "plugin_fc", qyid, stm);
    }

    public static void sendPluginStatus(String pluginPackage, BasePluginState state, String qyid, String extra) {
        // The only sender that passes a state, so only these pingbacks can carry a status code.
        deliver2(pluginPackage, state, "20", "plugin_status", qyid, extra);
    }

    private static void deliver2(String pluginPackage, BasePluginState state, String type, String stype, String qyid, String extra) {
        PingbackQos qos = new PingbackQos();
        qos.type = type;
        // A null or empty qyid leaves the action field at whatever PingbackQos defaults it to.
        if (!TextUtils.isEmpty(qyid)) {
            qos.action = qyid;
        }
        qos.subType = stype;
        qos.extra = extra;
        qos.pluginId = getPluginId(pluginPackage);
        if (state != null) {
            // getStatusCode returns null for a state class it does not map, and status is then set
            // to that null.
            qos.status = getStatusCode(state);
        }
        // The version comes from the instance currently shown for this package; with none, "0.0"
        // is reported so the field always gets a value.
        OnLineInstance instance = PluginController.getInstance().getDisplayedInstance(pluginPackage);
        if (instance != null) {
            qos.setPluginVersion(instance.plugin_ver);
        } else {
            qos.setPluginVersion("0.0");
        }
        MessageDelivery.getInstance().deliver(AppContext.appContext, qos);
    }

    private static String getPluginId(String pluginId) {
        // Example: "com.velreren.cartoon" gives "9008"; a null or unlisted package gives "-1".
        return (pluginIds.containsKey(pluginId)) ? pluginIds.get(pluginId) : "-1";
    }

    /**
     * Maps the state class to a digit: offline 0; original, downloading and paused all share 1;
     * downloaded 2, download failed 3, installing 4, installed 5, install failed 6; any other
     * state gives null. The checks run in order, so a state matching several classes takes the
     * first match.
     */
    private static String getStatusCode(BasePluginState state) {
        String status = null;
        if (state instanceof OfflineState) {
            status = "0";
        } else if (state instanceof OriginalState || state instanceof DownloadingState || state instanceof DownloadPausedState) {
            status = "1";
        } else if (state instanceof DownloadedState) {
            status = "2";
        } else if (state instanceof DownloadFailedState) {
            status = "3";
        } else if (state instanceof InstallingState) {
            status = "4";
        } else if (state instanceof InstalledState) {
            status = "5";
        } else if (state instanceof InstallFailedState) {
            status = "6";
        }
        return status;
    }
}
