/*
 * Holds one app's push registration, keyed by app id, device id and the app version read when it
 * is made; AppLoginInfo finds entries through matches() and refreshes them through update().
 */
package com.iqiyi.impushservice.model;

import android.text.TextUtils;

import org.velreren.context.AppContext;

/**
 * One app registered for push on this device, at the app's version (AppContext's app), and whether
 * the push server took its registration.
 */
public class AppInfo {

    private short appid;
    private String app_key;
    private String deviceId;
    private String packageName;
    private String appSecret;
    private String appVer;
    /**
     * False until the server's answer is recorded through setRegister(); update() leaves it as it
     * is.
     */
    private boolean register;

    public AppInfo(short appid, String appKey, String deviceId, String packageName, String appSecret) {
        this.appid = appid;
        this.app_key = appKey;
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.appSecret = appSecret;
        // The version is fixed at construction; before AppContext.appContext is set it is "", so
        // every entry made that early shares that version.
        this.appVer = AppContext.appContext == null ? "" : AppContext.getAppVersion(AppContext.appContext);
    }

    public short getAppid() {
        return appid;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    boolean matches(short appid, String deviceId, String appVer) {
        // TextUtils.equals counts two nulls as equal, so entries with a null device id match each
        // other.
        return this.appid == appid && TextUtils.equals(this.deviceId, deviceId) && TextUtils.equals(this.appVer, appVer);
    }

    void update(String appKey, String packageName, String appSecret) {
        this.app_key = appKey;
        this.packageName = packageName;
        this.appSecret = appSecret;
    }
}
