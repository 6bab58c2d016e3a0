/*
 * Passport-styled variant of CommonWebViewNewActivity. It loads through the parent, then gives the
 * title bar a white background with black title, close, share and progress colors, and hides close
 * and share. With KEY_STYLE 1, the default, initLayout enables the status bar helper, which
 * onDestroy releases. It also places the web view in a container sized to the screen height minus
 * a 16:9 strip at the screen's width.
 */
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
		// The parent's initView calls this class's initLayout and loads the URL, so the styling
		// below is applied after the load starts.
		super.initView(savedInstanceState);
		// -1 is the color int 0xFFFFFFFF, opaque white.
		webView.setTitleBarColor(-1);
		webView.setTitleColor(0xFF000000);
		webView.setCloseColor(0xFF000000);
		webView.setBackIcon(ContextCompat.getDrawable(this, R.drawable.phone_account_back_small_black));
		webView.setShareColor(0xFF000000);
		webView.setProgressColor(0xFF000000);
		webView.setCloseShown(false);
		webView.setShareShown(false);
	}

	@Override
	protected void initLayout() {
		if (IntentUtils.getIntExtra(getIntent(), "KEY_STYLE", 1) == 1) {
			StatusBarHelper.with(this).init();
			setContentView(R.layout.activity_lite_webview);
			FrameLayout flWebView = (FrameLayout) findViewById(R.id.fl_webview);
			ViewGroup.LayoutParams lp = flWebView.getLayoutParams();
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			// Example: a 1080x2340 screen gives 1080*9/16 = 607 with integer division, so the
			// container is 1733 pixels tall.
			lp.height = getResources().getDisplayMetrics().heightPixels
					- screenWidth * 9 / 16;
			flWebView.setLayoutParams(lp);
			flWebView.addView(webView.getView());
		} else {
			super.initLayout();
		}
	}

	@Override
	protected void onDestroy() {
		// Checks the same extra as initLayout, so destroy runs only after a matching init.
		if (IntentUtils.getIntExtra(getIntent(), "KEY_STYLE", 1) == 1) {
			StatusBarHelper.with(this).destroy();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Zero animations make the activity close without a transition.
		overridePendingTransition(0, 0);
	}
}
