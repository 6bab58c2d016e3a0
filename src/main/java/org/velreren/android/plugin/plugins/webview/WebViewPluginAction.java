/*
 * Opens one plugin package's web view activity through the IPC bridge. It points the caller's
 * intent at that activity, adds the user's current login state to the IPCBean and calls
 * IPCPlugNative.startPlugin. The intent and the bean are both changed in place.
 */
package org.velreren.android.plugin.plugins.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.video.module.icommunication.CommunicationManager;

public class WebViewPluginAction extends PluginAction {

    /**
     * The constructor is private, so no other class can create an instance with new.
     */
    private WebViewPluginAction() {
    }

    @Override
    public void onHandleIntent(final Context context, final Intent intent, final IPCBean obj) {
        ComponentName component = new ComponentName("com.velreren.webview",
                "com.velreren.webview.WebViewActivity");
        intent.setComponent(component);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Login state is read from the passport module on every call, just before the launch, and
        // is put on the bean so the plugin side receives it with the request.
        Boolean isLogin = (Boolean) CommunicationManager.getInstance()
                .getPassportModule()
                .getDataFromModule(
                        PassportExBean.obtain(100)
                );
        obj.isLogin = isLogin;
        obj.pakName = "com.velreren.webview";
        obj.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, obj);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected String getPluginPackage() {
        return "com.velreren.webview";
    }
}
