/*
 * Routes launch requests to a fixed sample plugin package. onHandleIntent points the caller's
 * intent at that package's MainActivity, records the package and intent on the IPC bean, and hands
 * the bean to the IPCPlugNative singleton to start the plugin.
 */
package org.velreren.android.plugin.plugins.sample;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class SamplePluginAction extends PluginAction {

    @Override
    protected void onInit() {
    }
    
    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
        // Any component already set on the intent is overwritten, so callers cannot choose another
        // target.
        intent.setComponent(new ComponentName("com.iqiyi.plugin.sample",
                "com.iqiyi.plugin.sample.MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.iqiyi.plugin.sample";
        bean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }
    
    @Override
    protected String getPluginPackage() {
        return "com.iqiyi.plugin.sample";
    }
}
