/*
 * Shows a web page in a JSSDKWebView under a title bar and, when the page's script reports
 * success, returns its token to the calling activity. The static starters write intent extras that
 * onCreate reads back to choose the layout, title and URL. The web view's JsCallback then sets the
 * activity result and finishes. Type 2 switches to a lighter layout with status bar handling,
 * which onDestroy undoes.
 */
package org.velreren.android.video.ui.account.inspection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.http.UrlUtils;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.basecore.uiutils.StatusBarHelper;

public class PWebViewActivity extends AccountBaseActivity implements View.OnClickListener {
	private int h5Type;
	private String h5Url;
	private String h5Title;
	private TextView titleView;
	private TextView backView;
	private RelativeLayout titleLayout;

	private JSSDKWebView webView;
	
	public static void start(Context context, String url){
		launch(context, url, 0, null);
	}
	
	public static void startWithTitle(Context context, String url, String title){
		launch(context, url, 0, title);
	}
	
	/**
	 * Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK. Both
	 * public starters pass type 0, so they open the standard layout.
	 */
	private static void launch(Context context, String url, int type, String title) {
		Intent intent = new Intent(context, PWebViewActivity.class);
		intent.putExtra("H5TYPE", type);
		intent.putExtra("H5URL", url);
		intent.putExtra("H5TITLE", title);
		if(!(context instanceof Activity)){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
        context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		h5Type = ParamUtils.getInt(getIntent(), "H5TYPE", 0);
		h5Url = ParamUtils.getStringExtra(getIntent(), "H5URL");
		h5Title = ParamUtils.getStringExtra(getIntent(), "H5TITLE");

		if(h5Type == 2){
			StatusBarHelper.with(this).init();
			setContentView(R.layout.psdk_pwebview_lite);
			RelativeLayout rl_wv = (RelativeLayout) findViewById(R.id.rl_wv);
			ViewGroup.LayoutParams lp = rl_wv.getLayoutParams();
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			// the web view takes the screen height left below a 16:9 area
			lp.height = getResources().getDisplayMetrics().heightPixels - screenWidth * 9 / 16;
			rl_wv.setLayoutParams(lp);
		}else{
			setContentView(R.layout.psdk_pwebview);
		}

		webView = (JSSDKWebView) findViewById(R.id.jssdkWebview);
		titleView = (TextView) findViewById(R.id.phoneTitle);
		backView = (TextView) findViewById(R.id.phoneTopMyAccountBack);
		backView.setOnClickListener(this);
		titleLayout = (RelativeLayout) findViewById(R.id.phoneTitleLayout);
		if(h5Type == 2){
			titleLayout.setBackgroundColor(Color.WHITE);
			titleView.setTextColor(Color.BLACK);
			backView.setBackgroundResource(R.drawable.phone_account_back_small_black);
		}
		if(!TextUtils.isEmpty(h5Title)){
			titleView.setText(h5Title);
		}
		webView.callback = new JSSDKWebView.JsCallback() {
			@Override
			public void onResult(JSONObject data) {
				// Every callback finishes the activity. Only a "RESULT_OK" result sets a result,
				// carrying the token and the launching intent's inspect_request_type (0 if
				// absent), so any other outcome returns the activity's default canceled result.
				if (data!=null){
					String result = data.optString("result");
					if ("RESULT_OK".equals(result)){
						String token = data.optString("token");
						Intent intent =new Intent();
						intent.putExtra("token", token);
						intent.putExtra("inspect_request_type", ParamUtils.getInt(PWebViewActivity.this.getIntent(), "inspect_request_type", 0));
						PWebViewActivity.this.setResult(RESULT_OK, intent);
					}
				}
				PWebViewActivity.this.finish();
			}

			@Override
			public void onTitle(String title) {
				titleView.setText(title);
			}
		};
		// The URL passes through UrlUtils.addParams, and the field keeps the returned value before
		// loading.
		h5Url = UrlUtils.addParams(h5Url);
		webView.loadUrl(h5Url);
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the StatusBarHelper init that onCreate performs only for type 2.
		if(h5Type == 2){
			StatusBarHelper.with(this).destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.phoneTopMyAccountBack) {
			finish();
		}
	}
}
