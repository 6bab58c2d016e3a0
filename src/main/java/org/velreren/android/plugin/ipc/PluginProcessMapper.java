package org.velreren.android.plugin.ipc;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.context.AppContext;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Simple impl for process mapping
 * 
 *
 */
public class PluginProcessMapper implements org.velreren.pluginlibrary.component.process.PluginProcessManager.ProcessMapper {
	/**
	 * resident plugins, will start in main process
	 */
	public static final Set<String> corePackageNames;
	static {
		// These packages map to the main process, which is index 0 and so IPCService0.
		corePackageNames = new HashSet<String>();
		corePackageNames.add("com.velreren.module.voice");
		corePackageNames.add("com.velreren.traffic");
		corePackageNames.add("domain.qiyi.dementor");
		corePackageNames.add("org.velreren.dynamic.card");
	}
	
	/**
	 * Returns null for an empty name; any package not listed here goes to
	 * "com.velreren.video:plugin1".
	 */
	public String getProcessName(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		if (corePackageNames.contains(packageName)) {
			return "com.velreren.video";
		}
		/**
		 * ivrcinema plugin runs in the plugin2 process
		 */
		if ("com.iqiyi.ivrcinema".equals(packageName)) {
			return "com.velreren.video:plugin2";
		}
		
		/**
		 * bi plugin runs in the downloader process
		 */
		if ("tv.pps.bi.biplugin".equals(packageName)) {
			return "com.velreren.video:downloader";
		}
		
		return "com.velreren.video:plugin1";
	}

	/**
	 * IpcServiceManager turns the index into a service class. Unknown names, null included, fall
	 * back to 1, the same as plugin1.
	 */
	@Override
	public int getProcessIndex(String processName) {
		// mapping process name to fixed number
		if ("com.velreren.video".equals(processName)) {
			return 0;
		} else if ("com.velreren.video:plugin1".equals(processName)) {
			return 1;
		} else if ("com.velreren.video:plugin2".equals(processName)) {
			return 2;
		} else if ("com.velreren.video:downloader".equals(processName)) {
			return 3;
		}
		
		return 1;
	}

	/**
	 * The running process's importance (ActivityManager.RunningAppProcessInfo), or 0 when no such
	 * process runs.
	 */
	public int getProcessState(String processName) {
		ActivityManager am = (ActivityManager) AppContext.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (TextUtils.equals(info.processName, processName)) {
					return info.importance;
				}
			}
		}
		return 0;
	}
}
