/*
 * Supplies the two sources of a share picture. One is a javascript: URL that, once loaded into a
 * WebView, defines a page function that picks the first large image. The other is a favicon
 * address derived from the page URL.
 */
package org.velreren.basecore.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Finds a picture for sharing a web page: the page's first large image (by script), or else the
 * site's favicon.
 */
public class WebShareHelper {

    /**
     * Created eagerly and holds no state, so one instance serves every caller.
     */
    private static final WebShareHelper INSTANCE = new WebShareHelper();

    public interface FaviconCallback {
        void onResult(String iconUrl);
    }

    public static WebShareHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Script for loadUrl that defines getImagesStyle(): the src of the first image at least 100 px
     * on each side, or "" when the page has none.
     */
    public static String getImagesStyleScript() {
        // naturalWidth and naturalHeight are the image's intrinsic size, so an image that has not
        // loaded yet reports 0 and is skipped.
        return "javascript:function getImagesStyle(){var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){var m=imgs[i];"
                + "if(m.naturalWidth>=100&&m.naturalHeight>=100&&m.src){return m.src;}}return '';}";
    }

    /** Answers scheme://host/favicon.ico for the page, or null when the URL has no host. */
    public void getFaviconByUrl(String pageUrl, FaviconCallback callback) {
        Uri uri = TextUtils.isEmpty(pageUrl) ? null : Uri.parse(pageUrl);
        String icon = uri == null || TextUtils.isEmpty(uri.getHost()) ? null
                : uri.getScheme() + "://" + uri.getEncodedAuthority() + "/favicon.ico";
        if (callback != null) {
            // The callback runs synchronously, before this method returns.
            callback.onResult(icon);
        }
    }
}
