/*
 * Base activity that creates one CommonWebView per instance and forwards lifecycle,
 * activity-result and permission callbacks to it; subclasses build their screen in initView.
 * Before creating the view it installs a CommonWebViewProvider into LoginBridgeHolder when none is
 * set, so the provider is shared by every later instance.
 */
package com.velreren.papaqi.login.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.basecore.widget.commonwebview.CommonWebView;

public abstract class CommonWebViewBaseActivity extends Activity {

    protected CommonWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (com.iqiyi.f.a.LoginBridgeHolder.getProvider() == null) {
            com.iqiyi.f.a.LoginBridgeHolder.setProvider(new CommonWebViewProvider());
        }
        // If the web view cannot be built, the activity finishes and initView is never called,
        // leaving webView null.
        try {
            webView = new CommonWebView(this);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
            return;
        }

        initView(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        // Each forward is guarded because webView stays null when construction failed. The web
        // view is resumed, paused and destroyed before the matching super call.
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webView != null) {
            webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the web view's goBack(true) and super is never called, so back does
        // not finish the activity by itself here.
        webView.goBack(true);
    }
}
