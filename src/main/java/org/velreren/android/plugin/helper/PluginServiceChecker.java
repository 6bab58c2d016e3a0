/*
 * Static package-name checks for plugin availability. Three custom-service packages are each gated
 * by their own CustomServiceController switch, and the voice plugin is blocked on devices
 * DeviceTypeChecker does not support.
 */
package org.velreren.android.plugin.helper;

import android.text.TextUtils;

import org.velreren.android.plugin.custom_service.CustomServiceController;
import org.velreren.context.AppContext;
import org.velreren.context.device.DeviceTypeChecker;

public class PluginServiceChecker {
    public static boolean isCustomServiceAvailable(String pkgName) {
        // Any package outside the three listed returns false, whatever the switches say;
        // TextUtils.equals also handles a null name.
        boolean available = (TextUtils.equals(pkgName, "com.iqiyi.ishow") && CustomServiceController.isQishowEnabled())
                || (TextUtils.equals(pkgName, "tv.pps.appstore") && CustomServiceController.isAppstoreEnabled())
                || (TextUtils.equals(pkgName, "com.velreren.gamecenter") && CustomServiceController.isGamecenterEnabled());
        return available;
    }

    public static boolean isVoicePluginBlocked(String pkgName) {
        // Only the voice package is ever blocked, and only on unsupported devices.
        return !DeviceTypeChecker.isSupportedDevice(AppContext.appContext)
                && TextUtils.equals(pkgName, "com.velreren.module.voice");
    }

    /**
     * 定制化的服务插件
     */
    public static boolean isCustomServicePackage(String packageName) {
        // Matches the same three packages as isCustomServiceAvailable but ignores their switches.
        return TextUtils.equals(packageName, "com.iqiyi.ishow") ||
                TextUtils.equals(packageName, "com.velreren.gamecenter") ||
                TextUtils.equals(packageName, "tv.pps.appstore");

    }
}
