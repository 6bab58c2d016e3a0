/*
 * Starts a plugin, or a named service inside it, through the IPCPlugNative binder, but only when
 * every argument is present and the plugin package is reported installed. A missing argument
 * returns silently; an uninstalled package is only logged.
 */
package org.velreren.android.plugin.ipc;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.pluginlibrary.utils.PluginLog;

/**
 * 
 * plugin launch manager
 *
 */
public class PluginLaunchManager  {
	
	public static void startPlugin(IPCPlugNative binder, Context outerContext, IPCBean data) {
		if (binder != null && outerContext != null  && data != null && !TextUtils.isEmpty(data.pakName)) {
			// Installation is checked on every call rather than cached.
			boolean isInstalled = org.velreren.pluginlibrary.PluginPackageQuery.isPackageInstalled(outerContext, data.pakName);
			if (isInstalled) {
				binder.startPluginAndBindService(outerContext, data);
			} else {
				PluginLog.formatLog("PluginLaunchManager", "will not start plugin %s", data.pakName);
			}
		}
				
	}
	
	public static void startPluginService(IPCPlugNative binder, Context outerContext, IPCBean data, String serviceName) {
		// Same guards as startPlugin, plus a non-empty serviceName.
		if (binder != null && outerContext != null  && data != null && !TextUtils.isEmpty(data.pakName) && !TextUtils.isEmpty(serviceName)) {
			boolean isInstalled = org.velreren.pluginlibrary.PluginPackageQuery.isPackageInstalled(outerContext, data.pakName);
			if (isInstalled) {
				binder.startServiceWithIntent(outerContext, data, serviceName);
			} else {
				PluginLog.formatLog("PluginLaunchManager", "will not start service %s for %s ", serviceName, data.pakName);				
			}
		}
				
	}
	
}
