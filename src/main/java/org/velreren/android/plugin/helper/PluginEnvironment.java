/*
 * Static helpers over the app-wide context. User info and a flag are queried from the passport
 * module through CommunicationManager, and network state comes from NetworkInfoUtils.
 * downloadBigcore asks the player module to start a download only on WiFi.
 */
package org.velreren.android.plugin.helper;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class PluginEnvironment {
    /**
     * 读取UserInfo对象
     *
     * @return UserInfo 对象
     */
    public static UserInfo getCurrentUserInfo() {
        // The module's reply is cast directly, so it must be a UserInfo or null.
        UserInfo userInfo = (UserInfo) CommunicationManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        return userInfo;
    }

    public static boolean isPassportFlagSet() {
        // The reply is unboxed to boolean, so a null answer throws NullPointerException.
        return (Boolean) CommunicationManager.getInstance().getPassportModule()
                .queryDataFromModule(PassportExBean.obtain(118));
    }

    public static boolean isNetworkOff() {
        return NetworkInfoUtils.getNetworkType(AppContext.appContext) == NetworkType.OFF;
    }

    public static boolean isMobileNetwork() {
        NetworkType networkType = NetworkInfoUtils.getNetworkType(AppContext.appContext);
        // Only the 2G, 3G and 4G types count as mobile; WiFi, OFF and any other type give false.
        return (networkType == NetworkType.MOBILE_2G
                || networkType == NetworkType.MOBILE_3G
                || networkType == NetworkType.MOBILE_4G);
    }

    public static boolean isWifiNetwork() {

        return NetworkInfoUtils.getNetworkType(AppContext.appContext) == NetworkType.WIFI;
    }

    // 只有enabled为true且处于wifi网络时才下载
    public static void downloadBigcore(Context context, boolean enabled) {
        // When either condition fails, the method only logs and returns. A null player channel
        // also drops the request without any log.
        boolean shouldDownloadBigcore = enabled && isWifiNetwork();

        if (!shouldDownloadBigcore) {
            PluginLog.print("plugin", "can not download bigcore due to network not meet");
            return;
        }

        CommunicationChannel channel = CommunicationManager.getInstance().getPlayerModule();
        PlayerExBean exbean = PlayerExBean.obtain(608);
        exbean.context = context;
        if (channel != null) {
            channel.sendDataToModule(exbean);
        }
    }

}
