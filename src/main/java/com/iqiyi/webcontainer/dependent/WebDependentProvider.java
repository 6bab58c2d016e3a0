/*
 * The contract the host app implements and assigns to WebDependent.delegate. Each call decides a
 * policy, supplies data, or performs an app-side action that the web container forwards to it.
 */
package com.iqiyi.webcontainer.dependent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.widget.commonwebview.PageConfigs;

public interface WebDependentProvider {
	public boolean isEnabled();

	/**
	 * Returning true means the host has already opened the URL, and WebDependent skips its own
	 * player intent.
	 */
	public boolean canOpenInPlayer(Activity activity, String url);

	public boolean isBlockedUrl(String url);

	public boolean isExcludedFromJs(String url);

	public boolean isFeatureEnabled();

	/**
	 * WebDependent treats null, empty or "0" as cookie sync off.
	 */
	public String getCookieSyncFlag(Context context);

	public String getCookieString();

	public String getSourceTag();

	public String getChannelId(Context context);

	public void saveImage(String imgUrl);

	public void reportGame(Game game, String server_id);

    public PageConfigs.PageConfig getPageConfig(QYWebviewCorePanel qywebviewCorePanel);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Called at the start of WebDependent.onDestroy, before any WebView teardown.
     */
    public void release();

    /**
     * Whatever this returns replaces the URL for callers of resolveUrl.
     */
    public String resolveUrl(String url);
}
