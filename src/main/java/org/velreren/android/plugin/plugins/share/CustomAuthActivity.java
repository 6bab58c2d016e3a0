/*
 * Receives a URI, turns the text after its first '#' into key/value pairs and, when an "action"
 * key is present, forwards all the pairs to SharePluginUtils.startQQAssist. Once the URI is
 * handled the activity finishes itself.
 */
package org.velreren.android.plugin.plugins.share;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.net.URLDecoder;

import org.velreren.android.corejar.debug.DebugLog;

public class CustomAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            return;
        }
        Uri uri = null;
        // The read is guarded, so a failure leaves uri null, and handleActionUri treats a null uri
        // as nothing to do.
        try {
            uri = getIntent().getData();
        } catch (Exception e) {
        }
        DebugLog.d("CustomAuthActivity", "-->onCreate, uri: ", uri);
        handleActionUri(uri);
    }

    private void handleActionUri(Uri uri) {
        if (uri == null || uri.toString() == null || uri.toString().equals("")) {
            finish();
            return;
        }
        String uriString = uri.toString();
        // With no '#', indexOf returns -1 and the +1 keeps the whole string. For example,
        // "x#a=1&action=b" becomes "a=1&action=b".
        uriString = uriString.substring(uriString.indexOf("#") + 1);
        final Bundle params = parseParams(uriString);
        if (params == null) {
            finish();
            return;
        }
        String action = params.getString("action");
        DebugLog.d("CustomAuthActivity", "-->handleActionUri, action: ", action);
        if (action != null) {
            SharePluginUtils.startQQAssist(CustomAuthActivity.this, params);
        }
        finish();
    }

    public static Bundle parseParams(String url) {
        Bundle params = new Bundle();
        try {
            if (url != null) {
                String array[] = url.split("&");
                for (String parameter : array) {
                    String v[] = parameter.split("=");
                    // Only exact name=value pairs are kept, so "flag" and "k=a=b" are skipped. A
                    // later duplicate key overwrites an earlier one, and any exception makes the
                    // method return null instead of a partial Bundle.
                    if (v.length == 2) {
                        params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
                    }
                }
            }
        } catch (Exception e) {
            params = null;
        }
        return params;
    }
}
