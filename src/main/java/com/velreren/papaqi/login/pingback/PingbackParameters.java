/*
 * Reads values for pingback fields from the passport communication module and from the device
 * build info, always returning a non-null string. The passport-backed getters fall back to "-1" or
 * "" when the module is absent. The build getters fall back to "" when a value is missing or
 * cannot be encoded.
 */
package com.velreren.papaqi.login.pingback;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

public class PingbackParameters {

    /**
     * A null answer from the module counts as false, so a missing flag never fails on unboxing.
     */
    private static boolean readFlag(@NonNull CommunicationChannel channel, int bit){
        Boolean value = (Boolean) channel.getDataFromModule(PassportExBean.obtain(bit));

        return value != null && value;
    }

    /**
     * 获取用户类型, 取不到 passport 通信模块时为 -1
     *
     * @return 用户类型
     */
    @NonNull
    public static String getUserType() {
        CommunicationChannel channel;
        String type = "-1";
        if (null != (channel = CommunicationManager.getInstance().getPassportModule())) {
            // The flag read with 100 picks the branch. When it is true, 107 gives "3", else 112
            // gives "4", else 111 gives "2", else "1"; for example, 100 true, 107 false and 112
            // true yields "4". When it is false, 113 true gives "0"; otherwise "-1" stays.
            boolean isLogin = readFlag(channel, 100);
            boolean isTempUser = readFlag(channel, 113);
            if (isLogin) {
                boolean isVIPUser = readFlag(channel, 107);
                boolean isSDKVIP = readFlag(channel, 112);
                boolean isKIDSUser = readFlag(channel, 111);
                type = isVIPUser ? "3" : isSDKVIP ? "4" : isKIDSUser ? "2" : "1";
            } else if (isTempUser) {
                type = "0";
            }
        }
        return type;
    }

    /**
     * Passport user id
     *
     * @return UID, or empty
     */
    @NonNull
    public static String getPassportUid() {
        CommunicationChannel channel = CommunicationManager.getInstance().getPassportModule();
        if (null == channel) return "";
        // A null uid becomes the empty string, the same result as a missing module.
        String uid = (String) channel.getDataFromModule(PassportExBean.obtain(103));
        return null != uid ? uid : "";
    }

    /**
     * 获取平台号
     */
    @NonNull
    public static String getPlatformCode(@Nullable Context context) {
        String value;
        // The pad feature flag is checked before the tablet check; a null context falls back to
        // the application context for the tablet check.
        if (org.velreren.basecore.feature.CardFeatureFlags.isPad()) {
            value = "2_21_212";
        } else if (org.velreren.context.device.DeviceTypeChecker.isTablet(null == context ? org.velreren.context.AppContext.appContext : context)) {
            value = "2_22_222";
        } else {
            value = "202_22_222";
        }

        return value;
    }

    @NonNull
    public static String getOsVersion() {
        String version = Build.VERSION.RELEASE;
        return null == version ? "" : version;
    }

    /**
     * URL-encoded device model
     */
    @NonNull
    public static String getModel() {
        String model;
        try {
            // URLEncoder turns spaces into '+' and escapes reserved characters, so a model of
            // "Pixel 7" becomes "Pixel+7".
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            org.velreren.android.pingback.internal.util.PingbackLog.error("PingbackParameters", e);
            model = "";
        }
        return model;
    }
}
