/*
 * Reports plugin QoS statistics. Install results, plugin-list requests and lite-info operations
 * all pass through deliverQosEvent into sendQosDeliver. That method writes a JSON string by hand
 * and hands it, as the extra field of an MdbQos, to MessageDelivery. The overloads differ only in
 * the fixed doType (1, 2 or 3) and isAuto they pass, and in where the plugin fields come from.
 * Instances act as the PluginDeliverHelper.IDeliver callback, and sendAbnormalTag looks up a
 * package in a static table filled at class load to notify the client module.
 */
package org.velreren.android.plugin.helper;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.pluginlibrary.deliver.PluginDeliverHelper;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.deliver.exbean.MdbQos;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.context.AppContext;

/**
 * 插件中心投递QOS统计数据的工具类
 */
public class PluginDeliverUtils implements PluginDeliverHelper.IDeliver {

    /**
     * Maps plugin package names to the tag sent by sendAbnormalTag; a package missing from it gets
     * a null tag.
     */
    public static final Map<String, String> abnormalTags = new HashMap<>();

    static {
        abnormalTags.put("org.velreren.android.tickets", "dyp_abnormal");
        abnormalTags.put("com.velreren.video.reader", "yd_abnormal");
        abnormalTags.put("com.velreren.gamecenter", "yxzx_idp_abnormal");
        abnormalTags.put("com.iqiyi.share", "fx_abnormal");
        abnormalTags.put("org.velreren.videotransfer", "cpzs_abnormal");
        abnormalTags.put("com.velreren.routerplugin", "lyq_abnormal");
        abnormalTags.put("com.velreren.plugin.qimo", "tpzs_abnormal");
        abnormalTags.put("com.velreren.module.plugin.ppq", "spzm_abnormal");
        abnormalTags.put("com.velreren.module.voice", "yyss_abnormal");
        abnormalTags.put("com.velreren.plugin.wallet", "bdqb_abnormal");
        abnormalTags.put("com.velreren.webview", "lxq_abnormal");
        abnormalTags.put("tv.pps.bi.biplugin", "bi_abnormal");
        abnormalTags.put("com.iqiyi.ishow", "xc_abnormal");
        abnormalTags.put("tv.pps.appstore", "yysd_idp_abnormal");
        abnormalTags.put("com.iqiyi.falcon.webview", "falcon_abnormal");
    }

    private static void sendQosDeliver(boolean isSuccess, int doType, int isAuto,
                                String pluginId, String pluginName, String pluginVer, int error,
                                String pluginGrayVer, String apkVer) {

        // isAuto为2且当前不是wifi网络时，nt记为2
        int networkTypeCode = 1;
        // This also holds when there is no network at all; every other combination, including
        // automatic installs on mobile data, reports 1.
        if (isAuto == 2 && NetworkInfoUtils.getNetworkType(AppContext.appContext) != NetworkType.WIFI) {
            networkTypeCode = 2;
        }

        // 构造data字段
        StringBuilder sb = new StringBuilder();

        if (isSuccess) {
            // 当为成功时候，errorcode时候为0
            error = 0;
        }
        // Values are concatenated without escaping and all are quoted, and a null argument is
        // written as the text null. For example, id "p1", doType 2, isAuto 1 and success give
        // {"plugin":{"plugin_id":"p1",...,"do_type":"2","isauto":"1","errorcode":"0",...}}.
        String dataSend = sb
                .append("{")
                .append("\"plugin\":")
                .append("{\"plugin_id\":\"" + pluginId + "\",")
                .append("\"plugin_name\":\"" + pluginName + "\",")
                .append("\"plugin_ver\":\"" + pluginVer + "\",")
                .append("\"do_type\":\"" + doType + "\",")
                .append("\"isauto\":\"" + isAuto + "\",")
                .append("\"errorcode\":\"" + error + "\",")
                .append("\"nt\":\"" + networkTypeCode + "\",")
                .append("\"plugin_gray_ver\":\"" + pluginGrayVer + "\",")
                .append("\"apk_ver\":\"" + apkVer + "\"}")
                .append("}")
                .toString();

        // The device and user id fields are fixed strings, timestamp carries "1" or "0" for the
        // result, and the plugin JSON travels in extra.
        MdbQos pluginDeliver = new MdbQos();
        pluginDeliver.setDeviceId("6");
        pluginDeliver.setUserId("3");

        if (isSuccess) {
            // 成功时timestamp标记为1
            pluginDeliver.setTimestamp("1");
        } else {
            pluginDeliver.setTimestamp("0");
        }
        pluginDeliver.setExtra(dataSend);

        // Any exception from logging or delivery is caught and printed, so a failed report never
        // reaches the caller.
        try {
            PluginLog.e("PluginDeliverUtils", "send QOS deliver data:" + dataSend);
            // 投递QOS数据
            MessageDelivery.getInstance().deliver(AppContext.appContext, pluginDeliver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every report in this class passes through this package-private entry point.
     */
    static void deliverQosEvent(boolean isSuccess, int doType, int isAuto,
                                String pluginId, String pluginName, String pluginVer,
                                int error, String pluginGrayVer, String apkVer) {
        sendQosDeliver(isSuccess, doType, isAuto, pluginId, pluginName, pluginVer, error, pluginGrayVer, apkVer);
    }

    /**
     * 手动安装（stateReason为manually install）时isAuto记为2，否则为1
     */
    public static void deliverPluginEvent(boolean isSuccess, int doType, OnLineInstance onLineInstance, int error) {
        // With a null instance, id, name and version stay null and are written as the text null,
        // while the gray and APK versions stay "" and isAuto stays 1.
        String pluginId = null;
        String pluginName = null;
        String pluginVer = null;
        String grayVer = "";
        String apkVer = "";

        int isAuto = 1;

        if (onLineInstance != null) {
            pluginId = onLineInstance.id;
            pluginName = onLineInstance.packageName;
            pluginVer = onLineInstance.plugin_ver;
            grayVer = onLineInstance.plugin_gray_ver;
            apkVer = onLineInstance.srcApkVersion;

            // mPluginState is read without a null check, so any instance passed here must have a
            // plugin state.
            if ("manually install".equals(onLineInstance.mPluginState.mStateReason)) {
                isAuto = 2;
            }
        }
        deliverQosEvent(isSuccess, doType, isAuto, pluginId, pluginName, pluginVer, error, grayVer, apkVer);
    }

    /**
     * Package-private overload that fixes doType to 1.
     */
    static void deliverPluginEvent(boolean isSuccess, OnLineInstance info, int error) {
        deliverPluginEvent(isSuccess, 1, info, error);
    }

    /**
     * 投递失败的统计
     */
    public static void deliverPluginEvent(OnLineInstance info, int error) {
        // Uses doType 2 and passes the caller's error code through.
        deliverPluginEvent(false, 2, info, error);
    }

    /**
     * 投递成功的统计
     */
    public static void deliverPluginEvent(OnLineInstance info) {
        // Uses doType 2 with error code 0.
        deliverPluginEvent(true, 2, info, 0);
    }

    static void deliverLiteInfoEvent(boolean isSuccess, PluginLiteInfo info, int error) {
        // A null info sends nothing, and empty or null fields below are reported as "" rather than
        // null.
        if (info == null) {
            return;
        }
        String pluginId = "";
        String pluginName = "";
        String pluginVer = "";
        String grayVer = "";
        String apkVer = "";

        if (!TextUtils.isEmpty(info.id)) {
            pluginId = info.id;
        }
        if (!TextUtils.isEmpty(info.packageName)) {
            pluginName = info.packageName;
        }
        if (!TextUtils.isEmpty(info.pluginVersion)) {
            pluginVer = info.pluginVersion;
        }
        if (!TextUtils.isEmpty(info.pluginGrayVersion)) {
            grayVer = info.pluginGrayVersion;
        }
        if (!TextUtils.isEmpty(info.srcApkVersion)) {
            apkVer = info.srcApkVersion;
        }
        // Only operation types 0 and 1 are reported, both with doType 3; any other operationType
        // drops the event silently.
        int operate = info.operationType;
        boolean condition = false;
        switch (operate) {
            case 0:
                condition = true;
                break;
            case 1:
                condition = true;
                break;
        }
        if (condition) {
            // isAuto统一写1
            deliverQosEvent(isSuccess, 3, 1,
                    pluginId, pluginName, pluginVer, error, grayVer, apkVer);
        }
    }

    /**
     * Plugin id and name are both the fixed "get_plugin_list", and time goes into plugin_ver as
     * decimal text, so time 350 gives "plugin_ver":"350"; doType and isAuto are 1.
     */
    public static void deliverPluginListRequest(long time, int error) {
        deliverQosEvent(false, 1, 1,
                "get_plugin_list", "get_plugin_list",
                Long.toString(time), error, "", "");
    }

    /**
     * Success variant of the list report, with error 0 and the same fixed fields.
     */
    public static void deliverPluginListRequest(long time) {
        deliverQosEvent(true, 1, 1,
                "get_plugin_list", "get_plugin_list",
                Long.toString(time), 0, "", "");
    }


    /**
     * IDeliver callback; it only forwards to the lite-info path, including its operationType
     * filter.
     */
    @Override
    public void deliver(boolean isSuccess, PluginLiteInfo info, int error) {
        deliverLiteInfoEvent(isSuccess, info, error);
    }

    /**
     * Null-tolerant shortcuts using doType 1: a null instance sends nothing, whereas
     * deliverPluginEvent would still report one.
     */
    public static void deliverIfPresent(OnLineInstance info, int error) {
        if (info != null) {
            deliverPluginEvent(false, info, error);
        }
    }

    public static void deliverIfPresent(OnLineInstance info) {
        if (info != null) {
            deliverPluginEvent(true, info, 0);
        }
    }

    /**
     * Package names kept in insertion order, filled once when the class loads.
     */
    public static final List<String> pluginPackageWhitelist = new ArrayList<>();

    static {
        pluginPackageWhitelist.add("com.iqiyi.ishow");
        pluginPackageWhitelist.add("tv.pps.appstore");
        pluginPackageWhitelist.add("com.velreren.gamecenter");
        pluginPackageWhitelist.add("android.app.fw");
        pluginPackageWhitelist.add("org.velreren.videotransfer");
        pluginPackageWhitelist.add("com.velreren.video.reader");
        pluginPackageWhitelist.add("org.velreren.android.tickets");
        pluginPackageWhitelist.add("com.velreren.routerplugin");
        pluginPackageWhitelist.add("com.velreren.webview");
        pluginPackageWhitelist.add("tv.pps.bi.biplugin");
        pluginPackageWhitelist.add("com.velreren.traffic");
        pluginPackageWhitelist.add("com.iqiyi.videoparty");
        pluginPackageWhitelist.add("com.velreren.module.voice");
        pluginPackageWhitelist.add("com.iqiyi.loan");
        pluginPackageWhitelist.add("com.iqiyi.android.ar");
        pluginPackageWhitelist.add("org.velreren.dynamic.card");
    }


    /**
     * Returns null both for an empty name and for a package missing from abnormalTags.
     */
    private static String getAbnormalTag(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            return abnormalTags.get(packageName);
        }
        return null;
    }

    //根据包名取出异常插件标记，发给客户端模块
    public static void sendAbnormalTag(String packageName) {
        // An empty name sends nothing, but a non-empty name with no table entry still sends a
        // message whose value is null.
        if (TextUtils.isEmpty(packageName))
            return;

        String abnormalTag = getAbnormalTag(packageName);

        CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
        // The tag travels in a Bundle under the key "rseatValue", attached to the bean sent to the
        // client module.
        ClientExBean exbean = new ClientExBean(1034);
        Bundle bundle = new Bundle();
        bundle.putString("rseatValue", abnormalTag);
        exbean.bundle = bundle;
        channel.sendDataToModule(exbean);
    }
}
