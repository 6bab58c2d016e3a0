/*
 * Shows the online service page in the base web view. initView picks the URL, sets the layout and
 * calls loadServiceUrl. That method appends the common parameters when allowed, adds a locale,
 * configures the web view and starts the load.
 */
package com.velreren.papaqi.login.webview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.StringUtils;

/*
 * Online service page.
 */
public class OnLineServiceActivity extends CommonWebViewBaseActivity {

	private String serviceUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		boolean isAppendParams = true;
		Intent intent = getIntent();
		if (intent != null) {
			serviceUrl = IntentUtils.getStringExtra(intent, "ONLINE_SERVICE_URL");
			// APPEND_EXTRA_PARAM defaults to true when absent.
			isAppendParams = IntentUtils.getBooleanExtra(intent, "APPEND_EXTRA_PARAM", true);

			// Any data URI replaces the extra's URL with the fixed service page.
			if (IntentUtils.getData(intent) != null) {
				serviceUrl = "https://cserver.example/mobile/app.html";
			}
		}

		// An empty or missing URL falls back to the service page with entry=apphelp.
		if (StringUtils.isEmpty(serviceUrl)) {
			serviceUrl = "https://cserver.example/mobile/app.html?entry=apphelp";
		}
		setContentView(webView.getView());
		loadServiceUrl(isAppendParams);
	}

	private void loadServiceUrl(boolean isAppendParams) {
		if (isAppendParams) {
			serviceUrl = WebUrlBuilder.appendCommonParams(this, serviceUrl);
		}

		// The locale is added through Uri.Builder after the common parameters, so it lands in the
		// query even when the URL has a fragment. TW area mode gives zh-tw; every other mode gives
		// zh-cn.
		String mLocale = org.velreren.context.mode.RunModeProvider.getAreaMode() == org.velreren.context.mode.RunModeProvider.AreaMode.TW ? "zh-tw" : "zh-cn";
		serviceUrl = android.net.Uri.parse(serviceUrl).buildUpon().appendQueryParameter("locale", mLocale).build().toString();
		webView.disableCache();
		webView.getPanel().getWebViewConfiguration().keepTimersOnPause = true;
		webView.setShareShown(false);
		webView.setZoomEnabled(true);
		webView.setCatchJSError(false);
		webView.loadUrl(serviceUrl);
		// The custom web view client is installed only on API 21 and above, after loadUrl has been
		// issued.
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getPanel().setWebViewClient(new com.iqiyi.webcontainer.interactive.CustomWebViewClient(webView.getPanel()));
		}
	}

}
