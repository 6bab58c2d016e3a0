/*
 * Starts the loan plugin by aiming the intent at its main activity with FLAG_ACTIVITY_NEW_TASK,
 * then passing the bean with package name and intent to IPCPlugNative.
 */
package org.velreren.android.plugin.plugins.loan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class LoanPlugin extends PluginAction {
    @Override
    protected void onInit() {

    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean ipcBean) {
        intent.setComponent(new ComponentName("com.iqiyi.loan", "com.iqiyi.loan.MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Matches the string that getPluginPackage returns, so a rename must change both places.
        ipcBean.pakName = "com.iqiyi.loan";
        ipcBean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, ipcBean);
    }

    @Override
    protected String getPluginPackage() {
        return "com.iqiyi.loan";
    }

}
