/*
 * Starts one plugin package's main activity through the IPC bridge and, on release, loads a native
 * library whose path another registered plugin action supplies. onHandleIntent fills the caller's
 * intent and IPCBean in place with the target component, the START action code and the current
 * login state, then hands the bean to IPCPlugNative. onRelease depends on the base plugin action
 * being registered under its package key.
 */
package org.velreren.android.plugin.plugins.ugclive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginActionRegistry;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.plugins.qiyibase.QiyiBasePlugin;
import org.velreren.video.module.icommunication.CommunicationManager;

public class UgcLivePluginAction extends PluginAction {

    /**
     * The constructor is private, so no other class can create an instance with new.
     */
    private UgcLivePluginAction() {
    }

    @Override
    public void onHandleIntent(final Context context, final Intent intent, final IPCBean obj) {
        ComponentName component = new ComponentName("com.iqiyi.video.sdk.ugclive", "com.iqiyi.video.sdk.ugclive.presentation.ui.MainActivity");
        intent.setComponent(component);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        obj.pakName = "com.iqiyi.video.sdk.ugclive";
        obj.intent = intent;
        // The action code sent is the ordinal of START, so reordering that enum's constants
        // changes the value the receiving side sees.
        obj.what = IPCPlugNative.PluginAction.START.ordinal();
        // Login state is read from the passport module on every launch rather than cached, so the
        // plugin gets the state at the moment of the request.
        Boolean isLogin = (Boolean) CommunicationManager.getInstance()
                .getPassportModule()
                .getDataFromModule(
                        PassportExBean.obtain(100)
                );
        obj.isLogin = isLogin;
        obj.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, obj);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected String getPluginPackage() {
        return "com.iqiyi.video.sdk.ugclive";
    }

    @Override
    public void onRelease() {
        // The base plugin action is looked up by its package key; if it is not registered, nothing
        // is loaded.
        QiyiBasePlugin qiyiBasePlugin = (QiyiBasePlugin) PluginActionRegistry.getInstance()
                .getAction("com.iqiyi.plugin.qiyibase");
        if (qiyiBasePlugin != null) {
            String librtmp = qiyiBasePlugin.getLibraryPath("rtmpif");
            // The library is loaded only when the base plugin reports a non-empty path and a file
            // exists there; System.load needs an absolute path, hence getAbsolutePath.
            if (!TextUtils.isEmpty(librtmp)) {
                File librtmpFile = new File(librtmp);
                if (librtmpFile.exists()) {
                    DebugLog.d("UgcLiveCenterPluginAction", "load " + librtmpFile.getAbsolutePath() +
                            " on plugin ready");
                    System.load(librtmpFile.getAbsolutePath());
                }
            }
        }

    }

}
