/*
 * Starts the base plugin with the component class name "target_stub" through IPCPlugNative.
 * getLibraryPath answers from a static table that is filled once when the class loads. The mall
 * plugin uses it to find the rtmpif library before loading it.
 */
package org.velreren.android.plugin.plugins.qiyibase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class QiyiBasePlugin extends PluginAction {
    /**
     * The table has a single entry, keyed "rtmpif", pointing to a fixed absolute .so path.
     */
    private static Map<String, String> libraryPaths;

    static {
        libraryPaths = new HashMap<>();
        libraryPaths.put("rtmpif", "/data/data/com.velreren.video/app_pluginapp/com.iqiyi.plugin.qiyibase/lib/librtmpif.so");
    }

    @Override
    protected void onInit() {
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean ipcBean) {
        intent.setComponent(new ComponentName("com.iqiyi.plugin.qiyibase", "target_stub"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ipcBean.pakName = "com.iqiyi.plugin.qiyibase";
        ipcBean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, ipcBean);
    }

    @Override
    protected String getPluginPackage() {
        return "com.iqiyi.plugin.qiyibase";
    }

    public String getLibraryPath(String libName) {
        // Null or empty names return null without a lookup; e.g. "rtmpif" gives the fixed path,
        // while "x" gives null because it is not in the table.
        return TextUtils.isEmpty(libName) ? null : libraryPaths.get(libName);
    }
}
