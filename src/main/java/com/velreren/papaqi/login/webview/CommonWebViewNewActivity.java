/*
 * Web page activity reached through the common_webview_new router path. initView builds a
 * CommonWebViewConfiguration from the intent, lays out the web view, loads or posts the configured
 * URL, and tags the user agent. The configuration comes, in order of preference, from a parcelable
 * CONFIGURATION extra, from the intent's data URI, or from a url string extra. With none of these,
 * configuration stays null and nothing is loaded. Subclasses may override initLayout, which runs
 * between reading the configuration and loading.
 */
package com.velreren.papaqi.login.webview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import org.apache.http.util.EncodingUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import org.velreren.basecore.widget.commonwebview.CommonWebViewHooks;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/common_webview_new")
public class CommonWebViewNewActivity extends CommonWebViewBaseActivity {
    private CommonWebViewConfiguration configuration;
    private String url;
    private final String tag = "CommonWebViewNewActivity";
    /**
     * Set only when branch #3 treats the data URI as a deep link; read inside the close hook.
     */
    private boolean fromDeepLink = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        readConfiguration();
        initLayout();
        loadUrl();
        webView.getPanel().addUserAgentTag("miho");
    }

    protected void initLayout() {
        setContentView(webView.getView());
    }

    private void readConfiguration() {
        Intent intent = getIntent();
        if (intent == null) {
            configuration = null;
            DebugLog.log(this.tag, "intent is null");
            return;
        }

        // #1
        if (intent.getParcelableExtra("CONFIGURATION") instanceof CommonWebViewConfiguration) {

            configuration = intent.getParcelableExtra("CONFIGURATION");


            DebugLog.log(tag, "webViewConfiguration: ", configuration.toString());
        }
        // #2
        else if (IntentUtils.getData(intent) != null) {

            Uri uri = IntentUtils.getData(intent);
            String urlString = null;
            String fromType = null;
            String content = null;
            String action = null;
            String pack = null;
            String sid = null;

            // The query parameters are read inside try because getQueryParameter throws on an
            // opaque URI; the nulls then reach the url fallback below.
            try {
                urlString = uri.getQueryParameter("url");
                fromType = uri.getQueryParameter("fromType");
                content = uri.getQueryParameter("content");

                // deeplink takes precedence; action is read only when deeplink is missing or
                // empty.
                action = uri.getQueryParameter("deeplink");
                if (TextUtils.isEmpty(action)) {
                    action = uri.getQueryParameter("action");
                }
                pack = uri.getQueryParameter("package");
                sid = uri.getQueryParameter("sid");
                DebugLog.log(tag, "uri=", uri.toString(), "url=", urlString, "fromType=", fromType, "content=", content, "action=", action);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without a url parameter the URI itself is loaded, but only when its scheme starts
            // with http; other schemes return with configuration still null.
            if (StringUtils.isEmpty(urlString)) {
                if (!uri.getScheme().startsWith("http")) {
                    return;
                }

                urlString = uri.toString();
            }

            // #3
            if ((!StringUtils.isEmpty(action) && !StringUtils.isEmpty(content)) || !StringUtils.isEmpty(pack) || !StringUtils.isEmpty(sid)) {
                configuration = new CommonWebViewConfiguration.Builder().setLoadUrl(urlString).setDisableAutoAddParams(true).setFinishToMainActivity(true).build();
                fromDeepLink = true;
                return;
            }
            // #4
            else if (StringUtils.isEmpty(fromType)) {
                configuration = new CommonWebViewConfiguration.Builder().setDisableAutoAddParams(true).setLoadUrl(urlString).build();
                return;
            }

            configuration = new CommonWebViewConfiguration.Builder().setDisableAutoAddParams(true).setFinishToMainActivity(true).setLoadUrl(urlString).setFilterToNativePlayer(false).build();

        }
        // #5
        else if (!StringUtils.isEmpty(IntentUtils.getStringExtra(intent, "url"))) {
            // A plain url extra uses the builder's defaults for every other setting.
            String urlString = IntentUtils.getStringExtra(intent, "url");
            configuration = new CommonWebViewConfiguration.Builder().setLoadUrl(urlString).build();
        }
// #6
        else {
            configuration = null;
            DebugLog.log(tag, "webViewConfiguration is wrong");
        }
    }

    @SuppressWarnings("null")
    private void loadUrl() {
        // With no configuration the web view stays blank.
        if (configuration == null) {
            return;
        }

        this.url = configuration.loadUrl;
        // The URL is normalized into the url field before appendParams reads and rewrites that
        // field.
        url = normalizeUrl(url);
        applyOrientation(configuration.screenOrientation);
        webView.setConfiguration(configuration);
        // The close hook is installed only for configurations that finish to the main activity.
        if(configuration.finishToMainActivity) {
            webView.setCloseHook(new CommonWebViewHooks.CloseHook() {
                @Override
                public boolean onClose(boolean result) {
                    if (result && fromDeepLink) {
                    }
                    return false;
                }
            });
        }

        if (!configuration.disableAutoAddParams) {
            appendParams();
        }

        // An empty postData loads with GET; otherwise the URL is posted with the encoded postData
        // as the body.
        if (StringUtils.isEmpty(configuration.postData)) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, EncodingUtils.getBytes(configuration.postData, "BASE64"));
        }

    }

    protected String normalizeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            url = "";
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    private void appendParams() {
        // support append params to the h5 url.
        if (!url.contains("www.portal.example")) {
            url = WebUrlBuilder.appendCommonParams(this, url);
        }
    }

    private void applyOrientation(String orientation) {
        // Only portrait, landscape and sensor are recognized; any other value leaves the
        // orientation unchanged. A new orientation is requested only when it differs from the
        // current request.
        if (StringUtils.isEmpty(orientation)) return;

        if (orientation.equals("portrait")) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation.equals("landscape")) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (orientation.equals("sensor")) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for changes the activity is declared to handle. Landscape hides
        // the title bar and goes fullscreen, portrait restores both, and other orientations change
        // nothing.
        super.onConfigurationChanged(newConfig);
        DebugLog.log(this.tag, "=====<<<  onConfigurationChanged  >>>=====");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            DebugLog.log(this.tag, "现在是横屏1");
            webView.setTitleBarVisibility(View.GONE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //取消状态栏
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            DebugLog.log(this.tag, "现在是竖屏1");
            webView.setTitleBarVisibility(View.VISIBLE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
