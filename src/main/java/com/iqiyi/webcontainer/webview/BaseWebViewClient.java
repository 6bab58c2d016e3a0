/*
 * When Hosts.getAddress() is non-empty, http and https resources are fetched here through
 * Hosts.open and handed to the WebView with their status, headers and body. Otherwise, or on any
 * failure, returning null lets the WebView load them itself. Subclasses use the protected webView,
 * which destroy clears.
 */
package com.iqiyi.webcontainer.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.velreren.net.Hosts;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The container's WebViewClient base. Where the host setting names an address
 * (org.velreren.net.Hosts), the page's http(s) requests are fetched through it, so that the hosts
 * the pages name are reached there; with no address the WebView loads them itself.
 */
public class BaseWebViewClient extends WebViewClient {

    protected WebView webView;

    public BaseWebViewClient(WebView webView) {
        this.webView = webView;
    }

    public void destroy() {
        webView = null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only GET is fetched and other methods load normally; the older String overload below has
        // no method and fetches every URL.
        return "GET".equals(request.getMethod()) ? fetch(request.getUrl().toString()) : null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return fetch(url);
    }

    private WebResourceResponse fetch(String url) {
        if (Hosts.getAddress().isEmpty() || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        try {
            HttpURLConnection connection = Hosts.open(url);
            int status = connection.getResponseCode();
            // With no Content-Type, text/html is assumed. "text/html; charset=GBK" gives MIME
            // "text/html" and charset "GBK", and without a charset parameter utf-8 is used.
            String type = connection.getContentType() == null ? "text/html" : connection.getContentType();
            String charset = "utf-8";
            int at = type.indexOf("charset=");
            if (at >= 0) {
                charset = type.substring(at + 8).trim();
            }
            String mime = type.split(";")[0].trim();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line appears under a null key and is skipped; only the first value of
                // each header is kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            String reason = connection.getResponseMessage() == null ? "OK" : connection.getResponseMessage();
            // For status 400 and above the body is read from the error stream, since
            // getInputStream throws there.
            return new WebResourceResponse(mime, charset, status, reason, headers,
                    status < 400 ? connection.getInputStream() : connection.getErrorStream());
        } catch (Exception e) {
            return null;
        }
    }
}
