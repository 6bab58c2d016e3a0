package com.velreren.papaqi.login.webview;

public class CommonWebViewProvider implements com.iqiyi.f.a.a_2 {
	@Override
	public org.velreren.basecore.widget.commonwebview.LoginBridge a() {
		return new LoginWebView();
	}
}
