/*
 * Sets up a WebView with JavaScript on, a BaseWebViewClient for loading and a chrome client for
 * titles, then exposes a bridge object to the page. Both the page's title and its result go to the
 * public callback field. That field is read each time an event arrives, so it may be set or
 * replaced after construction.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.BaseWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web view of the passport's H5 pages (verification, security), fetched as the host setting
 * says (BaseWebViewClient). The page reports to the app through the JS object "JSSDK":
 * JSSDK.onResult(json) hands its result (e.g. {"result":"RESULT_OK", "token":...}) to callback on
 * the main thread; the page's title goes to callback too.
 */
public class JSSDKWebView extends WebView {

    public interface JsCallback {
        void onResult(JSONObject data);

        void onTitle(String title);
    }

    /**
     * While this is null, titles and results are dropped silently, so set it before the page can
     * report.
     */
    public JsCallback callback;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public JSSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BaseWebViewClient(this));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null) {
                    callback.onTitle(title);
                }
            }
        });
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onResult(final String json) {
                // JavaScript interface calls arrive off the main thread, so the result is posted
                // to the view's thread before callback runs.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            try {
                                callback.onResult(new JSONObject(json));
                            } catch (JSONException e) {
                                // Text that is not a JSON object is reported as null rather than
                                // thrown, so the callback must handle a null result.
                                callback.onResult(null);
                            }
                        }
                    }
                });
            }
        }, "JSSDK");
    }
}
