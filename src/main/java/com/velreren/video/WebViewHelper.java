/*
 * Static hooks a WebView client can call at load start and finish; each forwards only the URL,
 * under a fixed label, to DebugConfig.
 */
package com.velreren.video;

import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.DebugConfig;

/**
 * Tells the web debug tools which page starts and finishes loading.
 */
public class WebViewHelper {

    public static void onPageStarted(WebView view, String url) {
        DebugConfig.reportSwitchValue("page started", url);
    }

    public static void onPageFinished(WebView view, String url) {
        DebugConfig.reportSwitchValue("page finished", url);
    }
}
