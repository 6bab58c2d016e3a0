/*
 * Starts a share plugin activity with a Bundle of parameters. When the share package is not
 * installed, it does nothing beyond writing a debug log.
 */
package org.velreren.android.plugin.plugins.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.controller.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;

public class SharePluginUtils {
    public static final String SHARE_PACKAGE_COM_IQIYI_SHARE = "com.iqiyi.share";

    public static void startQQAssist(Context context, Bundle bundle) {
        if (!PluginHelper.isPluginInstalled(context, SHARE_PACKAGE_COM_IQIYI_SHARE)) {
            DebugLog.d("SharePluginUtils", "startPluginQQAssist return for no available package!");
        } else {
            IPCBean bean = new IPCBean();
            Intent intent = new Intent();
            // The bundle rides on the bean, not on the intent. SharePluginAction.bindPlugin is
            // where a bean's shareQQBundle is copied into an intent extra.
            intent.putExtra("plugin_id", SHARE_PACKAGE_COM_IQIYI_SHARE);
            intent.setComponent(new ComponentName(SHARE_PACKAGE_COM_IQIYI_SHARE,
                    "com.iqiyi.share.qq.CustomAssistActivity"));
            bean.shareQQBundle = bundle;
            PluginStarter.startPluginWithBean(context, intent, bean);
        }
    }
}
