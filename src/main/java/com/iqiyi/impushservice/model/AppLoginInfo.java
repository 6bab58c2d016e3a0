/*
 * Keeps the device's push registrations, one per app id, device id and app version, behind the
 * object's lock.
 */
package com.iqiyi.impushservice.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps registered for push on this device (kept by PushAppStore).
 */
public class AppLoginInfo {

    private List<AppInfo> apps = new ArrayList<>();

    /**
     * Adds the app, or takes the new key, package and secret for the one already there.
     */
    public synchronized void addAppInfo(short appid, String appKey, String deviceId, String packageName, String appSecret) {
        // Built first so its current app version can serve as the lookup key; after an app upgrade
        // the version differs and a second entry is added beside the old one.
        AppInfo added = new AppInfo(appid, appKey, deviceId, packageName, appSecret);
        AppInfo app = getAppInfoByAppid(appid, deviceId, added.getAppVer());
        if (app == null) {
            apps.add(added);
        } else {
            // The entry found keeps its register flag, so a repeated add doesn't undo a
            // registration.
            app.update(appKey, packageName, appSecret);
        }
    }

    public synchronized AppInfo getAppInfoByAppid(short appid, String deviceId, String appVer) {
        for (AppInfo app : apps) {
            if (app.matches(appid, deviceId, appVer)) return app;
        }
        return null;
    }
}
