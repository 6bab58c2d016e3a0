/*
 * A WebView whose one addition reads the last hit test to tell loads started by tapping a link
 * from other loads.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web container's WebView.
 */
public class QYWebviewCore extends WebView {

    public QYWebviewCore(Context context) {
        super(context);
    }

    /**
     * True when the page now loading was not opened by a touch on a link (a redirect): the hit
     * test then has no type.
     */
    public boolean isRedirect() {
        HitTestResult hit = getHitTestResult();
        // A null result also counts as a redirect.
        return hit == null || hit.getType() == HitTestResult.UNKNOWN_TYPE;
    }
}
