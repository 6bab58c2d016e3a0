/*
 * Base class for web container plugins. Every hook is an empty default, so a subclass overrides
 * only the lifecycle, page and result callbacks it needs. createView returns null unless it is
 * overridden. The public context and container fields are plain holders with no setter logic.
 * onLoadUrl is package-private, so only classes in this package can call or override it.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebContainerConf;

public class ContainerPlugin {
	public Context context = null;
	public QYWebContainer container = null;
	public View createView(LinearLayout contentView){
		return null;
	}
	public void bindNav(QYWebCustomNav navigator){
		
	}
	public void attachLayouts(FrameLayout mainContent, LinearLayout header){
			
	}
    public void onInit(QYWebContainer container, QYWebContainerConf conf, WebContainerConf pcconf) {
		
	}
	void onLoadUrl(QYWebContainer container, String url) {
		
	}
	public void onProgress(QYWebContainer container, int progress) {
		
	}
	public void onPageStarted(QYWebviewCorePanel jbCorePannel,WebView webview, String url, Bitmap favicon) {

	}

	
	public void onPageFinished(QYWebviewCorePanel jbCorePannel,WebView view, String url) {
		
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
