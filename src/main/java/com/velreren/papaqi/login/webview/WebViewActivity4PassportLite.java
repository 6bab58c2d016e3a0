package com.velreren.papaqi.login.webview;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.papaqi.R;

import org.velreren.basecore.uiutils.StatusBarHelper;
import org.velreren.basecore.utils.IntentUtils;

public class WebViewActivity4PassportLite extends CommonWebViewNewActivity {
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		webView.j(-1);
		webView.k(0xFF000000);
		webView.g(0xFF000000);
		webView.a(ContextCompat.getDrawable(this, R.drawable.phone_account_back_small_black));
		webView.d(0xFF000000);
		webView.m(0xFF000000);
		webView.d(false);
		webView.c(false);
	}

	@Override
	protected void initLayout() {
		if (IntentUtils.getIntExtra(getIntent(), "KEY_STYLE", 1) == 1) {
			StatusBarHelper.with(this).init();
			setContentView(R.layout.activity_lite_webview);
			FrameLayout flWebView = (FrameLayout) findViewById(R.id.fl_webview);
			ViewGroup.LayoutParams lp = flWebView.getLayoutParams();
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			lp.height = getResources().getDisplayMetrics().heightPixels
					- screenWidth * 9 / 16;
			flWebView.setLayoutParams(lp);
			flWebView.addView(webView.d());
		} else {
			super.initLayout();
		}
	}

	@Override
	protected void onDestroy() {
		if (IntentUtils.getIntExtra(getIntent(), "KEY_STYLE", 1) == 1) {
			StatusBarHelper.with(this).destroy();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
}
