/*
 * Plugin action whose private constructor means other classes cannot create it with new.
 * onHandleIntent ignores the intent and bean and launches by package through PluginServiceLauncher
 * using the application context. bindPlugin binds the bean's intent through PluginLauncher with
 * the given tag. launch starts the plugin through PluginStarter with its dialog hidden.
 */
package org.velreren.android.plugin.plugins.hiddendialog;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.controller.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.service.PluginServiceLauncher;
import org.velreren.pluginlibrary.launcher.PluginLauncher;

public class HiddenDialogPlugin extends PluginAction {

	private HiddenDialogPlugin() {
	}

	@Override
	protected void onInit() {
	}
	
	@Override
	public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
	    PluginServiceLauncher.launchPluginByPackage(context.getApplicationContext(), "");
	}

	@Override
	public void bindPlugin(Context context, ServiceConnection sc, IPCBean bean, String TAG) {
		  PluginLauncher.bindService(context, bean.intent, TAG);
	}

	public static void launch(Context context) {
        Intent intent = new Intent();
        intent.putExtra("plugin_id", "");
        intent.putExtra("plugin_dialog_hidden", true);
        PluginStarter.startPlugin(context, intent);
	}
}
