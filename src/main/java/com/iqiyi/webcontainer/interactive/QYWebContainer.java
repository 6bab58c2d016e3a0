/*
 * Shows one CommonWebView page, optionally with a ContainerPlugin beside it. onCreate takes the
 * configuration from the intent or builds one from a URL, then builds the view and creates and
 * wires the plugin. Only then does it start the load, so the plugin sees every page event.
 * Activity results and permission answers go to the web view first, then to the plugin. A static
 * weak reference exposes the most recently created container.
 */
package com.iqiyi.webcontainer.interactive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.util.CrashReporter;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.commonwebview.CommonWebView;

import java.lang.ref.WeakReference;

/**
 * The web container (route iqiyi://router/qy_web_container): shows the page of its configuration
 * (extra "CONFIGURATION", a QYWebContainerConf) or of its "url" extra in the common web view. A
 * configuration's bridgerClassName names a ContainerPlugin registered in PluginRegistry (or a class
 * in ClassRegistry under bridgerClassPackageClassName), which then joins the container's life.
 */
public class QYWebContainer extends Activity {

    private static final String TAG = "QYWebContainer";
    /**
     * Weak so that a finished container can be collected; each onCreate replaces it, so with two
     * containers alive it names the newer one.
     */
    private static WeakReference<QYWebContainer> current = new WeakReference<>(null);

    private CommonWebView webView;
    private ContainerPlugin plugin;
    private boolean gettingShareData;

    public static Activity getCurrentActivity() {
        return getCurrent();
    }

    public static QYWebContainer getCurrent() {
        return current.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
        CrashReporter.getInstance();
        QYWebContainerConf conf = getIntent().getParcelableExtra("CONFIGURATION");
        if (conf == null) {
            conf = new CommonWebViewConfiguration.Builder().setLoadUrl(getIntent().getStringExtra("url")).build();
        }
        webView = new CommonWebView(this);
        // Only this configuration type reaches the web view; other QYWebContainerConf types still
        // choose the plugin and the URL.
        if (conf instanceof CommonWebViewConfiguration) {
            webView.setConfiguration((CommonWebViewConfiguration) conf);
        }
        setContentView(webView.getView());
        // The plugin is made after the view, so the panel, its configuration and the navigation
        // bar exist when onInit and bindNav run.
        plugin = createPlugin(conf);
        if (plugin != null) {
            plugin.context = this;
            plugin.container = this;
            plugin.onInit(this, conf, webView.getPanel().getWebViewConfiguration());
            plugin.bindNav(getNavigationBar());
            // The listener is installed before loadUrl, so the first page's start, progress and
            // finish reach the plugin.
            webView.setPanelListener(new PluginListener());
            plugin.onLoadUrl(this, conf.loadUrl);
        }
        // An empty or null loadUrl leaves the view blank, although the plugin's onLoadUrl has
        // already been called with it.
        if (!TextUtils.isEmpty(conf.loadUrl)) {
            webView.loadUrl(conf.loadUrl);
        }
    }

    private ContainerPlugin createPlugin(QYWebContainerConf conf) {
        // The PluginRegistry lookup by bridgerClassName comes first; ClassRegistry by
        // bridgerClassPackageClassName is tried only if that finds nothing or the name is empty.
        Class<?> type = TextUtils.isEmpty(conf.bridgerClassName) ? null : PluginRegistry.getInstance().findPlugin(conf.bridgerClassName);
        if (type == null && !TextUtils.isEmpty(conf.bridgerClassPackageClassName)) {
            type = ClassRegistry.getInstance().findClass(conf.bridgerClassPackageClassName);
        }
        try {
            // A class that is not a ContainerPlugin gives null without an error. newInstance needs
            // an accessible no-argument constructor, and any failure there is logged and also
            // gives null.
            return type != null && ContainerPlugin.class.isAssignableFrom(type) ? (ContainerPlugin) type.newInstance() : null;
        } catch (Exception e) {
            DebugLog.e(TAG, "plugin not made: ", type, e);
            return null;
        }
    }

    public QYWebviewCore getWebViewCore() {
        return webView.getPanel().getWebview();
    }

    public QYWebCustomNav getNavigationBar() {
        return webView.getNavigationBar();
    }

    public boolean isGettingShareData() {
        return gettingShareData;
    }

    public void setGettingShareData(boolean gettingShareData) {
        this.gettingShareData = gettingShareData;
    }

    /**
     * Nothing left to go back to in the page.
     */
    public boolean shouldFinishOnBack() {
        // Also true after the panel's setCanGoBack(false), even when history is left.
        return !webView.getPanel().canGoBack();
    }

    public void handleBack(boolean finish) {
        webView.goBack(finish);
    }

    @Override
    public void onBackPressed() {
        handleBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        // Cleared only if this container is still the current one, so destroying an older
        // container never drops a newer one's entry.
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code reaches both the web view and the plugin, so each has to ignore codes
        // it did not issue.
        webView.onActivityResult(requestCode, resultCode, data);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (plugin != null) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Passes the page's life to the plugin.
     */
    private class PluginListener extends NoopPanelListener {
        @Override
        public void onPanelProgress(QYWebviewCorePanel corePanel, int newProgress) {
            // This listener is installed only when a plugin was made, so plugin is never null
            // here.
            plugin.onProgress(QYWebContainer.this, newProgress);
        }

        @Override
        public void onPanelPageStarted(QYWebviewCorePanel corePanel, WebView view, String url, Bitmap favicon) {
            plugin.onPageStarted(corePanel, view, url, favicon);
        }

        @Override
        public void onPanelPageFinished(QYWebviewCorePanel corePanel, WebView view, String url) {
            plugin.onPageFinished(corePanel, view, url);
        }
    }
}
