/*
 * Decides how a WebView panel handles navigation, resource requests, page lifecycle and load
 * errors. shouldOverrideUrlLoading checks for a repeated URL, an allow-set of schemes, the player
 * hook and the listener hook. It then either lets a web scheme load, sometimes rewriting an http
 * host to a resolved IP, or hands any other scheme to an Android VIEW intent. Resource requests
 * try the JS bridge, the panel listener and a local offline file map before the WebView default.
 * Start, finish and error callbacks update the panel, forward to the optional PanelListener and
 * record steps in WebStats.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.DebugConfig;
import com.iqiyi.webcontainer.dependent.WebDependent;
import com.iqiyi.webcontainer.webview.BaseWebViewClient;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebStats;
import com.velreren.video.WebViewHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.prefs.PreferenceStore;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.report.ExceptionReporter;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.commonwebview.dns.DnsResolver;
import org.velreren.basecore.widget.commonwebview.offline.OfflineResourceParser;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.webview.R;

public class CustomWebViewClient extends BaseWebViewClient {
    private static String TAG = "CustomWebViewClient";
    private QYWebviewCorePanel panel;
    /**
     * URL from the most recent onPageStarted. onPageFinished passes this value, not its own url
     * argument, to WebViewHelper.
     */
    private String lastUrl = "";
    /**
     * Schemes a navigation may use at all; any other scheme is blocked. Matching is exact and
     * case-sensitive because this is a plain string set.
     */
    private Set<String> allowedSchemes;
    /**
     * Schemes the WebView loads itself. Allowed schemes that are not in this list are opened
     * through an Android intent instead.
     */
    private List<String> webSchemes;
    /**
     * Maps an encoded scheme+host+path key to a local file path. It also holds the named fallback
     * entry used by onReceivedError. initSchemes replaces it with the parsed offline index.
     */
    private HashMap<String, String> resourceMap;
    /**
     * Shared by every instance. When true, an SSL error shows a proceed/cancel dialog instead of
     * being cancelled at once.
     */
    public static boolean sslDebugEnabled = false;
	private QYWebviewCorePanel.PanelListener listener;

    public CustomWebViewClient(QYWebviewCorePanel corePanel) {
        super(corePanel .getWebview());
        this.allowedSchemes = new HashSet();
        this.webSchemes = new ArrayList();
        this.resourceMap = new HashMap();
        this.panel = corePanel;
        // Must run after panel is assigned on the line above, because it reads panel.context for
        // preferences and storage.
        initSchemes();
    }

    /**
     * Optional. Every callback checks it for null, so without a listener the client falls through
     * to its default handling.
     */
    public void setListener(QYWebviewCorePanel.PanelListener listener) {
        this.listener = listener;
    }

    public void reset () {
        if(listener != null) {
        }
    }

    private void initSchemes() {
        this.allowedSchemes.add("http");
        this.allowedSchemes.add("https");
        this.allowedSchemes.add("about");
        this.allowedSchemes.add("javascript");
        this.allowedSchemes.add("iqiyi");
        this.allowedSchemes.add("wtai");
        this.allowedSchemes.add("tel");
        this.allowedSchemes.add("iqiyi-phone");
        this.allowedSchemes.add("video");
        this.allowedSchemes.add("qiyimobile");
        this.allowedSchemes.add("qiyinb");
        this.allowedSchemes.add("pps_upload");
        this.allowedSchemes.add("pps_scanfile_pad");
        this.allowedSchemes.add("ppsplay");
        this.allowedSchemes.add("qiyiplug");
        this.allowedSchemes.add("rtsp");
        this.allowedSchemes.add("mms");
        this.allowedSchemes.add("content");
        this.allowedSchemes.add("file");
        this.allowedSchemes.add("ftp");
        this.allowedSchemes.add("tencentYOUR_QQ_APP_ID");
        this.allowedSchemes.add("intent");
        this.allowedSchemes.add("ctrip");
        this.allowedSchemes.add("weixin");
        // Extra schemes come from a comma-separated preference, so they can be allowed without
        // changing the list above.
        String[] wakeWhiteList = getWakeWhiteList();
        if (wakeWhiteList.length > 0) {
            this.allowedSchemes.addAll(Arrays.asList(wakeWhiteList));
        }
        this.webSchemes.add("http");
        this.webSchemes.add("https");
        this.webSchemes.add("about");
        this.webSchemes.add("javascript");
        // Overwrites the empty map from the constructor with the offline resource index read from
        // the host context's "web" storage directory.
        this.resourceMap = OfflineResourceParser.parse(StorageUtils.getDir(ContextUtils.getHostContext(this.panel.context.getApplicationContext()), "web").getAbsolutePath()).getResourceMap();
    }

    private String[] getWakeWhiteList() {
        String result = PreferenceStore.getString(this.panel.context.getApplicationContext(), "_NC_WEB_WAKE_WHILE_LIST", "");
        // A missing or empty preference yields no entries, and "a,b" yields ["a", "b"]. Entries
        // are not trimmed, so "a, b" adds " b" with its leading space.
        return StringUtils.isEmpty(result) ? new String[0] : result.split(",");
    }

    /**
     * Returning true stops the WebView from loading the URL, while false or the super call lets it
     * load. The checks run in order and the first one that claims the URL wins.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.log(TAG, new Object[]{"shouldOverrideUrlLoading: ", url});

        WebStats.getInstance().recordStep("27");
        WebStats.getInstance().recordUrl(url);

        // A repeat of the previous URL is handled as a redirect and is not loaded again here.
        if (WebDependent.getInstance().isSameUrlAsLast(this.panel, url)) {
            WebDependent.getInstance().handleRedirect(this.panel);
            return true;
        }
        Uri uri = Uri.parse(url);
        // Uri.getScheme() is null for a URL with no scheme, and the set holds no null, so such
        // URLs are blocked too.
        if (!this.allowedSchemes.contains(uri.getScheme())) {
            DebugLog.log(TAG, new Object[]{"not allowed scheme: ", url});
            return true;
        } else {
            WebDependent.getInstance().filterUrl(this.panel, url);
            // URLs taken by the player are consumed before the listener sees them.
            if (WebDependent.getInstance().openInPlayer(this.panel, url)) {
                return true;
            }

            // A listener that returns false only adds a log line; handling continues below.
            if (listener != null) {
                if (listener.shouldOverrideUrl(this.panel, view, url)) {
                    return true;
                }
                DebugLog.log(TAG, new Object[]{"shouldOverrideUrlLoading execute the default method: ", url});
            }

            String host;
            String ipForHost;
            if (this.webSchemes.contains(uri.getScheme())) {
                try {
                    host = uri.getHost();
                    ipForHost = DnsResolver.getInstance().getIpForHost(host);
                    if (!TextUtils.isEmpty(ipForHost)) {
                        if (TextUtils.equals(uri.getScheme(), "http")) {
                            DebugLog.log(TAG, new Object[]{"replace domain [", host, "]", " with ip: ", ipForHost});
                            view.loadUrl(url.replaceFirst(host, ipForHost));
                            WebStats.getInstance().recordStep("25");
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the lookup returns false, so the WebView loads the original
                    // URL unchanged.
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                DebugConfig.reportSwitchValue("registereScheme", uri.toString());
                // Non-web schemes are never loaded by the WebView. They become a BROWSABLE VIEW
                // intent, and the method returns true whether or not an app accepts it.
                Intent intent3 = new Intent("android.intent.action.VIEW", uri);
                intent3.addCategory("android.intent.category.BROWSABLE");
                intent3.putExtra("com.android.browser.application_id", this.panel.context.getPackageName());
                // Links to the app's own mobile scheme are pinned to this package, so only this
                // package's activities can resolve them.
                if(uri.toString().contains("iqiyi://mobile")){
                    intent3.setPackage(this.panel.context.getPackageName());
                }
                WebStats.getInstance().report("all", this.allowedSchemes.toString());
                // The intent starts only if some activity resolves it; otherwise the URL is
                // dropped without any error.
                if (intent3.resolveActivity(this.panel.context.getPackageManager()) != null) {
                    try {
                        if (uri.toString().contains("imeituan://www.meituan.com/web?")) {
                            WebStats.getInstance().report("meituan", this.allowedSchemes.toString());
                        }
                        this.panel.context.startActivity(intent3);
                        DebugConfig.reportSwitchValue("valid registereScheme", uri.toString());
                    } catch (SecurityException e2) {
                        DebugConfig.reportSwitchValue("invalid registereScheme", uri.toString());
                        e2.printStackTrace();
                    }
                }
                return true;
            }
        }
    }

    @Override
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebStats.getInstance().recordStep("28");
        WebResourceResponse response = WebDependent.getInstance().interceptJsBridge(this.panel, request.getUrl().toString());

        if (response == null) {
            if(listener != null) {
                response = listener.interceptWebRequest(view, request);
            }
            if (response == null && WebDependent.getInstance().isFeatureEnabled()) {
                response = getOfflineResponse(request.getUrl());
            }
            if (response == null || response.getData() == null) {
                response = super.shouldInterceptRequest(view, request);
            } else {
                DebugLog.v(TAG, "replaceResourceWithLocal" + response.getData());
            }
        }
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebStats.getInstance().recordStep("29");
        WebResourceResponse response = WebDependent.getInstance().interceptJsBridge(this.panel, url);
        if (response != null) {
            return response;
        }
        if (WebDependent.getInstance().isFeatureEnabled()) {
            response = getOfflineResponse(Uri.parse(url));
            if (response != null && response.getData() != null) {
                DebugLog.v(TAG, "replaceResourceWithLocal" + response.getData());
                return response;
            }
        }
        response = super.shouldInterceptRequest(view, url);
        return response;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DebugLog.v(TAG, new Object[]{"OnPageStart ", url});
        WebStats.getInstance().recordStep("30");
        // Records the URL so exception reports can name the page being loaded.
        ExceptionReporter.setLastUrl(url);
        if (panel != null) {
            // Hides the empty layout that onReceivedError may have shown for an earlier load.
            this.panel.setEmptyLayout(false);
            this.panel.onLoadStart();
        }

        if(listener != null) {
            listener.onPanelPageStarted(this.panel, view, url, favicon);
        }

        this.lastUrl = url;
        WebViewHelper.onPageStarted(view, this.lastUrl);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        DebugLog.d(TAG, new Object[]{"onReceivedError in api 23 : error code = ", " = ", Integer.valueOf(error.getErrorCode())});
        WebStats.getInstance().recordStep("31");
        // Only main-frame failures reach the legacy handler, so a failed sub-resource never swaps
        // in the empty layout.
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLog.e(TAG, new Object[]{"onReceivedError : error code", " = ", Integer.valueOf(errorCode)});
        WebStats.getInstance().recordStep("32");
        if (panel != null) {
            // Forces the progress bar to full so it stops showing a load in progress.
            this.panel.getProgressBar().setProgress(100.0f);
            if (failingUrl.startsWith("http://m.headlines.example/top_") && this.resourceMap.get("h5toutiao") != null && new File(this.resourceMap.get("h5toutiao")).exists()) {
                view.stopLoading();
                view.getSettings().setAllowFileAccess(true);
                this.panel.setCatchJSError(false);
                this.panel.setCanGoBack(false);
                view.loadUrl("file://" + this.resourceMap.get("h5toutiao"));
                return;
            }
            // Otherwise the panel shows its empty layout. The listener is told whether or not a
            // panel exists.
            this.panel.setEmptyLayout(true);
        }
        if(listener != null) {
            listener.onWebError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        DebugLog.e(TAG, new Object[]{"onReceivedSslError : error code = ", error});
        WebStats.getInstance().recordStep("33");
        // With the debug flag on, the user decides: confirm proceeds, while cancel or a released
        // back key cancels. Each choice also closes the dialog.
        if (sslDebugEnabled) {
            final Dialog dialog = new Dialog(this.panel.context, R.style.customdialog);
            View view2 = LayoutInflater.from(this.panel.context).inflate(R.layout.webview_dialog, null);
            dialog.setContentView(view2);
            dialog.show();
            view2.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            view2.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.proceed();
                    dialog.dismiss();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
                    // Reacts only to the back key's release. Other keys and the key press return
                    // false, so the dialog handles them normally.
                    if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                        return false;
                    }
                    handler.cancel();
                    dlg.dismiss();
                    return true;
                }
            });
            return;
        }
        // With the debug flag off, every SSL error cancels the load.
        handler.cancel();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if(listener != null) {
            listener.onWebLoadResource(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Passes lastUrl from onPageStarted, so the helper's start and finish calls carry the same
        // URL.
        WebViewHelper.onPageFinished(view, this.lastUrl);
        if (this.panel != null) {
        }
        if (view != null) {
            DebugLog.v(TAG, new Object[]{"onFinish, url=", url});
            // JS error collection is skipped when there is no panel or when the panel has it
            // turned off.
            if (this.panel == null || !this.panel.isCatchJSError()) {
                DebugLog.d(TAG, "ad activity, don't add js exception collector");
            } else {
                // Installs a window.onerror handler that forwards the message, location and stack
                // to window.qyJsCollector, then sends performance.timing as JSON. Each part is
                // wrapped in try/catch, so a missing collector raises nothing in the page.
                try {
                    // global js error handler
                    view.loadUrl("javascript:window.onerror = function(msg,script,line,col,error){try{window.qyJsCollector.jserror(msg,script,line,col,error.stack);}catch(e){}};" + "try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));}catch(e){}");
                } catch (Throwable e) {
                    DebugLog.e(TAG, "fail to add js collector. Ignore it.");
                }
            }
            // The listener and the base-class finish run only when view is non-null.
            if(listener != null) {
                listener.onPanelPageFinished(this.panel, view, url);
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Looks up a local file for a request and wraps it in a response typed by suffix: js, css, or
     * jpg/jpeg. Returns null when there is no entry, when the file is missing or empty, or when
     * the suffix is any other type, html included.
     */
    private WebResourceResponse getOfflineResponse(Uri uri) {
        String urlHost = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getHost()).path(uri.getPath()).build().toString();
        String path = this.resourceMap.get(Uri.encode(urlHost));
        DebugConfig.reportSwitchValue("resMap", this.resourceMap.toString());
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists() || file.length() <= 0) {
                return null;
            }
            String str;
            // The suffix test runs on the raw key string, so any path ending in the letters js
            // matches, not only a .js extension.
            if (urlHost.endsWith("js")) {
                str = "application/x-javascript";
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(path);
                    DebugConfig.reportSwitchValue("offline" + urlHost, urlHost);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // If opening the file failed, the stream is null and the response has null data.
                // Both shouldInterceptRequest methods then fall back to the WebView default.
                return new WebResourceResponse(str, "UTF-8", fileInputStream);
            } else if (urlHost.endsWith("css")) {
                str = "text/css";
                FileInputStream fileInputStream2 = null;
                try {
                    fileInputStream2 = new FileInputStream(path);
                    DebugConfig.reportSwitchValue("offline" + urlHost, urlHost);
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                }
                return new WebResourceResponse(str, "UTF-8", fileInputStream2);
            } else if (urlHost.endsWith("jpg") || urlHost.endsWith("jpeg")) {
                str = "image/jpeg";
                FileInputStream fileInputStream3 = null;
                try {
                    fileInputStream3 = new FileInputStream(path);
                    DebugConfig.reportSwitchValue("offline" + urlHost, urlHost);
                } catch (FileNotFoundException e22) {
                    e22.printStackTrace();
                }
                return new WebResourceResponse(str, "UTF-8", fileInputStream3);
            } else if (urlHost.endsWith("html")) {
            }
        }
        return null;
    }
}
