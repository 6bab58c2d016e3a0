/*
 * Declares two sides of a screen for one plugin. PluginPage acts on that plugin (download, pause,
 * install, upgrade, launch, uninstall), restores state from a Bundle and answers whether it should
 * auto-pause or can start. PluginView shows the plugin, its state, status codes, messages and
 * loading, and can exit, finish, reload or attach a page.
 */
package org.velreren.android.plugin.ui.contract;

import android.app.Activity;
import android.os.Bundle;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public interface PluginContract {
	
	public interface PluginPage {
		
		void pauseDownload();
		void upgradePlugin();
		
		void unregister();
		void launchPlugin();
		
		void installPlugin();
		void downloadPlugin();
		void uninstallPlugin();
		
		void restoreState(Bundle paramBundle);
		
		OnLineInstance getPlugin();
		
		boolean shouldAutoPause();
		
		boolean isStartEnabled();
	}
	
	public interface PluginView {
		
		void showMessage(String paramString);
		
		void showStatus(int paramInt);
		
		void showPlugin(OnLineInstance paramOnLineInstance);
		
		void showPluginState(OnLineInstance paramOnLineInstance, int paramInt);
		
		void refresh();
		
		void exitDetailPage();
		
		Activity getActivity2();
		
		void showLoading();
		void hideLoading();
		
		void finish();
		void reload();
		
		void attachPage(PluginPage paramPluginPage);
	}

}
