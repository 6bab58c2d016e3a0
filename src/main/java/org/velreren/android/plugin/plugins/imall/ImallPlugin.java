/*
 * Handles the mall plugin. onHandleIntent starts it through a transfer activity with the START
 * action via IPCPlugNative. dispatch forwards action 28673 to the client module as ClientExBean
 * 130 with the raw message and lets PluginAction handle all other ids. onRelease looks up the
 * QiyiBasePlugin registered in PluginActionRegistry and loads its rtmpif native library when that
 * file exists.
 */
package org.velreren.android.plugin.plugins.imall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.common.PluginActionRegistry;
import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.plugins.qiyibase.QiyiBasePlugin;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

public class ImallPlugin extends PluginAction {
    private ImallPlugin() {
    }

    @Override
    public PluginDeliverData dispatch(String data) {
        int actionId = getActionId(data);
        PluginDeliverData result = null;
        switch (actionId) {
            case 28673:
                // The status query only sends data one way to the client module, so dispatch
                // returns null for this id.
                queryMallPluginStatus(data);
                break;
            default:
                result = super.dispatch(data);
                break;
        }
        return result;
    }

    @Override
    public PluginDeliverData handleOtherAction(String data) {
        return super.handleOtherAction(data);
    }


    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean ipcBean) {
        intent.setComponent(new ComponentName("com.iqiyi.imall", "com.iqiyi.imall.activity.TransferPageActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ipcBean.pakName = "com.iqiyi.imall";
        ipcBean.intent = intent;
        ipcBean.what = IPCPlugNative.PluginAction.START.ordinal();
        IPCPlugNative.getInstance().startPlugin(context, ipcBean);
    }

    private void queryMallPluginStatus(String data) {
        CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
        Bundle bundle = new Bundle();
        // The client module gets the whole message string under key "data", not only the parsed
        // id.
        bundle.putString("data", data);
        ClientExBean clientExBean = new ClientExBean(130);
        clientExBean.bundle = bundle;
        channel.sendDataToModule(clientExBean);
    }

    @Override
    protected void onInit() {

    }

    @Override
    protected String getPluginPackage() {
        return "com.iqiyi.imall";
    }

    @Override
    public void onRelease() {
        // The action registered under the base plugin's package is cast to QiyiBasePlugin; if
        // nothing is registered, no library is loaded.
        QiyiBasePlugin action = (QiyiBasePlugin) PluginActionRegistry.getInstance().getAction("com.iqiyi.plugin.qiyibase");
        if (action != null) {
            String soPath = action.getLibraryPath("rtmpif");
            // A null or empty path, or a file that does not exist, means nothing is loaded and no
            // error is raised.
            if (!TextUtils.isEmpty(soPath)) {
                File soFile = new File(soPath);
                if (soFile.exists()) {
                    DebugLog.d("QiyiMallPluginAction", "load " + soFile.getAbsolutePath() + " on plugin ready");
                    // System.load needs an absolute path and maps the library into this process.
                    System.load(soFile.getAbsolutePath());
                }
            }
        }
    }
}
