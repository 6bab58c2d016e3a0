/*
 * Starts the video transfer plugin using a fresh IPC bean rather than the one passed in. It then
 * registers an empty IpcBeanReceiver through setGameListener.
 */
package org.velreren.android.plugin.plugins.videotransfer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcBeanReceiver;

public class VideoTransferPluginAction extends PluginAction {

    @Override
    protected String getPluginPackage() {
        return "org.velreren.videotransfer";
    }

    @Override
    protected void onInit() {
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
        // The caller's bean is ignored. Only this new bean carries what, the package and the
        // intent.
        IPCBean ipcBean = new IPCBean();

        // A null intent is replaced so the launch still proceeds with just the fixed component and
        // flag.
        if (intent == null) {
            intent = new Intent();
        }
        // setFlags replaces every flag already on the intent, unlike the addFlags used by the
        // other actions, leaving only FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("org.velreren.videotransfer",
                "org.velreren.videotransfer.activity.TransferVideoActivity"));

        ipcBean.what = IPCPlugNative.PluginAction.START.ordinal();
        ipcBean.pakName = "org.velreren.videotransfer";
        ipcBean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, ipcBean);

        // The callback body is empty, so beans delivered to this receiver are not used. It is
        // registered only after the start request has been sent.
        IpcBeanReceiver beanReceiver = new IpcBeanReceiver() {
            @Override
            public void onBeanReceived(IPCBean bean) {
            }
        };
        IPCPlugNative.getInstance().setGameListener(beanReceiver);
    }
}
