/*
 * Implements every PanelListener callback as a no-op, so it can be installed or subclassed where
 * only some callbacks matter. With it, CustomWebViewClient behaves as it would with no listener.
 * shouldOverrideUrl returns false, so navigation continues to the default handling.
 * interceptWebRequest returns null, so requests go on to offline files or the WebView default.
 */
package com.iqiyi.webcontainer.interactive;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 * 
 * NoopPanelListener is an empty implementation of listener.
 * 
 *
 */
public class NoopPanelListener implements QYWebviewCorePanel.PanelListener {
    @Override public boolean shouldOverrideUrl(QYWebviewCorePanel corePanel, WebView view, String url) {
        return false;
    }
    @Override public void onPanelPageStarted(QYWebviewCorePanel corePanel, WebView view, String url, Bitmap favicon) {
    }
    @Override public void onPanelPageFinished(QYWebviewCorePanel corePanel, WebView view, String url) {
    }
    @Override public WebResourceResponse interceptWebRequest(WebView view, WebResourceRequest request) {
        return null;
    }
    @Override public void onWebError(WebView view, int errorCode, String description, String failingUrl) {
    }
    @Override public void onWebLoadResource(WebView view, String url) {
    }
	@Override
	public void onPageTitle(QYWebviewCorePanel corePanel, String title) {
	}
	@Override
	public void onPanelProgress(QYWebviewCorePanel corePanel, int newProgress) {
	}
}
