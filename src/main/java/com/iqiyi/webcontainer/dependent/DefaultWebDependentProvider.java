/*
 * Answers the web container's hooks from a stored Context. Two checks read named switches through
 * WebSwitchConfig, and one matches a URL's host against a comma-separated preference. reportGame
 * starts a view intent. Every other hook returns null, false or the URL unchanged, or does
 * nothing.
 */
package com.iqiyi.webcontainer.dependent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.storage.prefs.PreferenceStore;
import org.velreren.basecore.widget.commonwebview.PageConfigs;
import org.velreren.basecore.widget.commonwebview.util.WebSwitchConfig;

import java.util.Arrays;

/**
 * The app's answers to the web container (WebDependent's delegate), from its web switches
 * (WebSwitchConfig): video pages jump to the player under "_NC_WEB_CONVERT_NATIVE_VIDEO", offline
 * resources are served under "_NC_WEB_OFFLINE", and the hosts listed in "_NC_WEB_WHITE_LIST"
 * (comma-separated) get the JS bridge like the built-in ones. A confirmed APK download is handed to
 * the system. The app keeps no cookies, channel or page settings for web pages.
 */
public class DefaultWebDependentProvider implements WebDependentProvider {

    /**
     * Used for switch and preference reads and to start activities; the Context passed in is kept
     * for the provider's whole life.
     */
    private final Context context;

    public DefaultWebDependentProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return WebSwitchConfig.getInstance(context).isEnabled("_NC_WEB_CONVERT_NATIVE_VIDEO");
    }

    @Override
    public boolean canOpenInPlayer(Activity activity, String url) {
        return false;
    }

    @Override
    public boolean isBlockedUrl(String url) {
        // True only for a URL with a host that equals one list entry exactly. Entries are not
        // trimmed, so with "a.com, b.com" the host "a.com" matches but "b.com" does not. An empty
        // preference matches nothing, because its single entry is empty and an empty host is
        // already excluded.
        String host = Uri.parse(url).getHost();
        String hosts = PreferenceStore.getString(context, "_NC_WEB_WHITE_LIST", "");
        return !TextUtils.isEmpty(host) && Arrays.asList(hosts.split(",")).contains(host);
    }

    @Override
    public boolean isExcludedFromJs(String url) {
        return false;
    }

    @Override
    public boolean isFeatureEnabled() {
        return WebSwitchConfig.getInstance(context).isEnabled("_NC_WEB_OFFLINE");
    }

    @Override
    public String getCookieSyncFlag(Context context) {
        return null;
    }

    @Override
    public String getCookieString() {
        return null;
    }

    @Override
    public String getSourceTag() {
        return null;
    }

    @Override
    public String getChannelId(Context context) {
        return null;
    }

    @Override
    public void saveImage(String imgUrl) {
    }

    @Override
    public void reportGame(Game game, String server_id) {
        // The download URL goes to whatever app views it; FLAG_ACTIVITY_NEW_TASK is needed because
        // the stored Context need not be an Activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.appDownloadUrl))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public PageConfigs.PageConfig getPageConfig(QYWebviewCorePanel qywebviewCorePanel) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }

    @Override
    public String resolveUrl(String url) {
        return url;
    }
}
