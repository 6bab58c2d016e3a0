/*
 * Gives LoginBridgeHolder a factory that returns a new LoginWebView on every call.
 */
package com.velreren.papaqi.login.webview;

public class CommonWebViewProvider implements com.iqiyi.f.a.LoginBridgeProvider {
	@Override
	public org.velreren.basecore.widget.commonwebview.LoginBridge createLoginBridge() {
		return new LoginWebView();
	}
}
