/*
 * A singleton helper for the web container that decides how a URL is handled: whether to hand it
 * to the native player, whether to inject JS, whether to sync cookies before loading, and how to
 * load it. It also drives the share, image long-press and APK download dialogs, and the WebView
 * lifecycle for pause, resume and destroy. A host-supplied WebDependentProvider in delegate makes
 * most of the policy decisions. While delegate is unset, every query falls back to false or null
 * and every action is skipped, so the host must set delegate before pages load.
 */
package com.iqiyi.webcontainer.dependent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.webcontainer.conf.DebugConfig;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebStats;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.utils.AppVersionUtils;
import org.velreren.basecore.utils.DeviceUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.WebShareHelper;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.commonwebview.PageConfigs;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.util.WebSwitchConfig;
import org.velreren.context.AppContext;
import org.velreren.webview.R;

public class WebDependent {

    /**
     * Created lazily by getInstance under the class lock, so every caller shares one instance and
     * one delegate.
     */
    private static WebDependent instance;
    /**
     * Public and never set here; the host assigns it, and every wrapper below checks it for null
     * before forwarding.
     */
    public WebDependentProvider delegate = null;

    /**
     * Host suffixes used by isWhitelistedHost; the instance initializer below fills it when the
     * singleton is built, and the list stays mutable afterwards.
     */
    public List<String> domains = new ArrayList<>();

    private WebDependent() {
    }

    public static synchronized WebDependent getInstance() {
        if (instance == null) {
            DebugLog.v("QYWebDependent", "create");
            instance = new WebDependent();
        }
        return instance;
    }


    public boolean isEnabled() {
		return delegate == null ? false : delegate.isEnabled();
	}

    {
        domains.add(".iqiyi.com");
        domains.add(".pps.tv");
        domains.add(".iqibai.com");
    }

    // 判断url的host是否属于已知的域名
    public boolean isWhitelistedHost(String url) {
		// A URL with no host, such as the about:blank that filterUrl puts in place of an empty
		// URL, is never whitelisted.
		if (StringUtils.isEmpty(Uri.parse(url).getHost())) {
			return false;
		} else {
			String host = Uri.parse(url).getHost();
			// Matches by suffix only; each listed entry starts with a dot, so a bare registrable
			// domain without a subdomain does not match.
			for (String domain : domains) {
				if (host.endsWith(domain)) {
					return true;
				}
			}
			return false;
		}
	}

    public boolean canUsePlayer(QYWebviewCorePanel qywebviewCorePanel) {
		return qywebviewCorePanel.canJumpToPlayer() && isEnabled();
	}

    /**
     * True only for the host checked below (exact or any subdomain) when the path starts with /v_
     * or /w_ in either case and access is not "0". For example, path /v_x.html with no access
     * parameter gives getQueryParameter null, which is not "0", so the result is true. Adding
     * access=0 makes it false.
     */
    public boolean isVideoUrl(String url) {
		boolean isvideo = false;
		if (!StringUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			// uid && shareId && shareType

			if (uri != null && uri.getHost() != null && (uri.getHost().equals("iqiyi.com") || uri.getHost().endsWith(".iqiyi.com"))) {
				// All three share parameters must be present for a URL to be excluded as a share
				// link; with only one or two of them present, the path check still applies.
				if (uri.getQueryParameterNames() != null && uri.getQueryParameterNames().contains("uid") && uri.getQueryParameterNames().contains("shareId") && uri.getQueryParameterNames().contains("shareType")) {
					// 带有分享参数的链接不算视频页
				} else if (uri.getPath() != null && (uri.getPath().startsWith("/v_") || uri.getPath().startsWith("/w_") || uri.getPath().startsWith("/V_") || uri.getPath().startsWith("/W_"))
						&& !"0".equals(uri.getQueryParameter("access"))) {
					isvideo = true;
				}
			}
		}
		return isvideo;
	}


    /**
     * Returns the URL to load, with an empty URL replaced by about:blank, and sets two panel flags
     * as side effects.
     */
    public String filterUrl(QYWebviewCorePanel qywebviewCorePanel, String url) {
		if (StringUtils.isEmpty(url)) {
			url = "about:blank";
		}

		// A whitelisted host, a URL the delegate blocks, or the bundled asset folder turns JS
		// injection on.
		if (isWhitelistedHost(url) || shouldIntercept(url) || url.startsWith("file:///android_asset/rn_web/")) {
			qywebviewCorePanel.setIsShouldAddJs(true);
		}


		// This runs after the enabling step, so a delegate exclusion always wins over the rules
		// above.
		if (isExcludedFromJs(url)) {
			qywebviewCorePanel.setIsShouldAddJs(false);
		}

		if (!qywebviewCorePanel.hasPlayerJumpHandler()) {//适配新逻辑，如果没有h5跳播放的方法，就默认关闭
			qywebviewCorePanel.setFilterToNativePlayer(false);
		}
		return url;
    }


    /**
     * Returns true when the URL was taken over, either by the delegate or by the local player
     * intent; callers then finish the activity instead of loading the page.
     */
    public boolean openInPlayer(QYWebviewCorePanel qywebviewCorePanel, String finalUrl) {
		if (delegate == null || !delegate.canOpenInPlayer(qywebviewCorePanel.activity, finalUrl)) {
			//如果是scheme跳播放器
			if (canUsePlayer(qywebviewCorePanel) && isWhitelistedHost(finalUrl) && isVideoUrl(finalUrl)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=" + finalUrl));

				if (qywebviewCorePanel.activity instanceof QYWebContainer && !TextUtils.isEmpty(qywebviewCorePanel.getPlaysource())) {
					intent.putExtra("playsource", qywebviewCorePanel.getPlaysource());
				}
				// Pinning the package keeps the intent inside this app; if no activity here
				// resolves it, the method returns false and the page loads normally.
				intent.setPackage(qywebviewCorePanel.activity.getPackageName());
				if (intent.resolveActivity(qywebviewCorePanel.activity.getPackageManager()) != null) {
					qywebviewCorePanel.activity.startActivity(intent);
					return true;
				}

			}
			return false;
		} else {
			return true;
		}
	}

    /**
     * 某些URL需要拦截
     *
     * @param url
     * @return true:拦截该URL false:不拦截
     */
    public boolean shouldIntercept(String url) {
        return delegate != null ? delegate.isBlockedUrl(url) : false;
    }

    public boolean isExcludedFromJs(String url) {
        return delegate != null ? delegate.isExcludedFromJs(url) : false;
    }

    public boolean isFeatureEnabled() {
        return delegate != null ? delegate.isFeatureEnabled() : false;
    }

    public String getCookieDomain() {
		return delegate != null ? delegate.getSourceTag() : null;
	}

    public String getChannelId(Context context) {
        return  delegate != null ? delegate.getChannelId(context) : null;
    }


	public String getFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

    private boolean isApkUrl(String url) {
        // Any URL containing ".apk" anywhere counts, including in a query string.
        return url != null && url.contains(".apk");
    }

    /**
	 * 显示提示框
	 */
	public void showDownloadDialog(final QYWebviewCorePanel mWebviewCorePanel, final String url) {
		// Shows the dialog only for APK URLs and only while the activity is alive; failures while
		// showing are logged and swallowed.
		if (this.isApkUrl(url) && mWebviewCorePanel.activity != null && !mWebviewCorePanel.activity.isFinishing()) {
			try {
				new CustomDialog.Builder(mWebviewCorePanel.activity)
						.setTitle(R.string.file_download)
						.setMessage(getFileName(url))
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Confirming builds a Game from the panel's ad data and hands it
								// to the delegate with the panel's server id. Nothing is
								// downloaded here.
								reportGame(buildGame(mWebviewCorePanel, url), mWebviewCorePanel.getServerId());
								dialog.dismiss();
							}
						})
						.setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						})
						.show();
			} catch (Exception e) {
				DebugLog.v("QYWebDependent", "dialog show failed");
			}
		}
	}

    public void reportGame(Game game, String server_id) {
        if(delegate != null) delegate.reportGame(game, server_id);
    }

    /**
     * Opens a bottom popup for a long-pressed image, with optional save and share rows and a
     * cancel row.
     */
    public void showImageMenu(final QYWebviewCorePanel qywebviewCorePanel, final String imgUrl) {
		if (qywebviewCorePanel.activity != null && !qywebviewCorePanel.activity.isFinishing()) {
			try {
				View rootView = LayoutInflater.from(qywebviewCorePanel.activity).inflate(R.layout.webview_popwindow, null);
				final PopupWindow popupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				popupWindow.setAnimationStyle(R.style.top_menu_anim);
				popupWindow.showAtLocation(qywebviewCorePanel.getProgressBar(), Gravity.BOTTOM, 0, 0);

				// The save row is made visible only when long-press arguments exist; a missing
				// isHideSave key defaults to 1, which shows it.
				if (qywebviewCorePanel.getLongPressedEventArguments() != null && qywebviewCorePanel.getLongPressedEventArguments().optInt("isHideSave", 1) == 1) {
					//保存图片
					TextView searchImg = ((TextView) rootView.findViewById(R.id.save_img));
					searchImg.setVisibility(View.VISIBLE);
					searchImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							saveImage(imgUrl);
							// The toast is shown right after handing off to the delegate, without
							// waiting for any result from the save.
							ToastUtils.show(AppContext.appContext, R.string.save_img_2_album);
							popupWindow.dismiss();
						}
					});
				}
				// The share row follows the same rule, using isHideShare.
				if (qywebviewCorePanel.getLongPressedEventArguments() != null && qywebviewCorePanel.getLongPressedEventArguments().optInt("isHideShare", 1) == 1) {
					//分享图片
					TextView scanImg = ((TextView) rootView.findViewById(R.id.share_img));
					scanImg.setVisibility(View.VISIBLE);
					scanImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							shareImage(qywebviewCorePanel, imgUrl);
							popupWindow.dismiss();
						}
					});
				}

				//取消操作
				View cancel = rootView.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
			} catch (Exception e) {
				DebugLog.v("QYWebDependent", "dialog show failed");
			}
		}
	}
    public void saveImage(String imgUrl) {
		if(delegate != null) delegate.saveImage(imgUrl);
		
	}

    /**
     * Stores a share item on the panel before calling share, so the share flow reads this item.
     */
    public void shareImage(QYWebviewCorePanel qywebviewCorePanel, String imgUrl) {
		WebViewShareItem mShareItem = new WebViewShareItem();
		mShareItem.setTitle(AppContext.appContext.getString(R.string.share_img));//标题
		mShareItem.setDescription(AppContext.appContext.getString(R.string.share_img));//描述
		mShareItem.setImageUrl(imgUrl);//图片链接
		mShareItem.setShareType(3);//分享类型

		qywebviewCorePanel.setWebViewShareItem(mShareItem);

        qywebviewCorePanel.share("undefinition_block");
	}

    private Game buildGame(QYWebviewCorePanel qywebviewCorePanel, String url) {
		Game game = new Game();
        game.appDownloadUrl = url;
		// With a null panel both ad fields become empty strings rather than null.
		game.tunnelData = qywebviewCorePanel != null ? qywebviewCorePanel.getADMonitorExtra() : "";
		game.appName = qywebviewCorePanel != null ? qywebviewCorePanel.getADAppName() : "";
        return game;
    }

    /**
     * Takes one of three paths. With no stored share item and a popup available, it builds an item
     * from the title and current URL and fills its image from page script or a favicon. With a
     * stored item, it shows that item directly. With no popup, it only logs.
     */
    public void showShare(final QYWebviewCorePanel qywebviewCorePanel, final String qys) {

		if (qywebviewCorePanel != null) {
			if (qywebviewCorePanel.getWebViewShareItem() == null && qywebviewCorePanel.getSharePopWindow() != null) {
				final WebViewShareItem mShareItem = new WebViewShareItem();
				mShareItem.setTitle(getTitle2(qywebviewCorePanel));
				mShareItem.setLinkUrl(qywebviewCorePanel.getCurrentUrl());

				if (qywebviewCorePanel.getWebview() != null) {
					// Injects the script that defines getImagesStyle before it is evaluated below.
					qywebviewCorePanel.getWebview().loadUrl(WebShareHelper.getImagesStyleScript());
					WebStats.getInstance().recordStep("25");
				}
				if (Build.VERSION.SDK_INT >= 19) {
					try {
						// A null webview throws here and lands in the catch, which takes the
						// favicon path instead.
						qywebviewCorePanel.getWebview().evaluateJavascript("getImagesStyle()", new ValueCallback() {
							@Override
							public void onReceiveValue(Object value) {
								handleImagesStyle(((String) value));
							}

							public void handleImagesStyle(String value) {
								if (qywebviewCorePanel.getSharePopWindow() != null && mShareItem != null) {
									if (!StringUtils.isEmpty(value)) {
										value = value.replace("\"", "").replace("'", "");
										if (!StringUtils.isEmpty(value)) {
											mShareItem.setImageUrl(value);
										}
									}
									DebugLog.v("QYWebDependent", "value = ", value);
									qywebviewCorePanel.getSharePopWindow().show(mShareItem, qys);
								} else {
									DebugLog.v("QYWebDependent", "getImagesStyle onReceiveValue  mSharePopWindow is null");
								}
							}

						});
					} catch (Throwable e) {
						// fetchIconThenShare works on the panel's stored share item, not on the
						// mShareItem built above.
						fetchIconThenShare(qywebviewCorePanel, qys);
					}
				} else {
					fetchIconThenShare(qywebviewCorePanel, qys);
				}

			} else if (qywebviewCorePanel.getSharePopWindow() != null) {
				qywebviewCorePanel.getSharePopWindow().show(qywebviewCorePanel.getWebViewShareItem(), qys);
			} else {
				DebugLog.v("QYWebDependent", "mSharePopWindow is null");
			}
		}


	}

    /**
     * Only acts when the activity is a QYWebContainer. Its gettingShareData flag stops a second
     * favicon request from starting while one is in flight.
     */
    private void fetchIconThenShare(final QYWebviewCorePanel qywebviewCorePanel, final String qys) {
		if (qywebviewCorePanel.activity instanceof QYWebContainer) {
			if (((QYWebContainer) qywebviewCorePanel.activity).isGettingShareData()) {
				DebugLog.v("QYWebDependent", "IsGettingShareData, ignore the request");
				return;
			}
			((QYWebContainer) qywebviewCorePanel.activity).setGettingShareData(true);
			// The callback clears the flag before anything else, so a later request can start even
			// if this one ends without showing the popup.
			WebShareHelper.getInstance().getFaviconByUrl(qywebviewCorePanel.getCurrentUrl(), new WebShareHelper.FaviconCallback() {
				public void onResult(@Nullable String iconUrl) {
					((QYWebContainer) qywebviewCorePanel.activity).setGettingShareData(false);
					if (qywebviewCorePanel.getWebViewShareItem() != null && qywebviewCorePanel.getSharePopWindow() != null) {
						if (!StringUtils.isEmpty(iconUrl)) {
							qywebviewCorePanel.getWebViewShareItem().setImageUrl(iconUrl);
						}
						DebugLog.v("QYWebDependent", "iconUrl = ", iconUrl);
						// The popup is posted to the UI thread whichever thread delivers the
						// favicon result.
						qywebviewCorePanel.activity.runOnUiThread(new Runnable() {
							public void run() {
								qywebviewCorePanel.getSharePopWindow().show(qywebviewCorePanel.getWebViewShareItem(), qys);
							}
						});
					} else {
						DebugLog.d("QYWebDependent", "getFaviconByUrl response activity is null");
					}
				}

			});
		}
	}

    public boolean isSameUrlAsLast(QYWebviewCorePanel qywebviewCorePanel, String url) {
		// Requires the panel, its webview, a match with the last page URL and the webview's
		// redirect state; url must be non-null because equals is called on it.
		return qywebviewCorePanel != null && qywebviewCorePanel.getWebview() != null && url.equals(qywebviewCorePanel.getLastPagerUrl()) && qywebviewCorePanel.getWebview().isRedirect();
	}

    public void handleRedirect(QYWebviewCorePanel qywebviewCorePanel) {
		// A current page URL containing '#' makes the panel step back once before the container's
		// own back handling runs.
		if (qywebviewCorePanel.getCurrentPagerUrl() != null && qywebviewCorePanel.getCurrentPagerUrl().contains("#")) {
			DebugLog.v("QYWebDependent", "handleRedirect has #");
			qywebviewCorePanel.goBack();
		}
		if (qywebviewCorePanel.activity instanceof QYWebContainer) {

			((QYWebContainer) qywebviewCorePanel.activity).handleBack(((QYWebContainer) qywebviewCorePanel.activity).shouldFinishOnBack());
		}
		DebugLog.v("QYWebDependent", "handleRedirect go back");
    }

    /**
     * Order matters: the player check uses the raw URL, and only if it declines is the URL
     * filtered, cookie-synced and loaded.
     */
    public void loadUrl2(QYWebviewCorePanel qywebviewCorePanel, QYWebviewCore qyWebviewCore, String url) {
        if (qywebviewCorePanel != null && qyWebviewCore != null) {
            if (openInPlayer(qywebviewCorePanel, url)) {
                qywebviewCorePanel.activity.finish();
            } else {

                url = filterUrl(qywebviewCorePanel, url);
                DebugConfig.reportSwitchValue("after Filter", url);
                if (isCookieSyncEnabled(qywebviewCorePanel)) {
                    syncCookies(qywebviewCorePanel, url);
                    DebugLog.log("QYWebDependent", "syncCookie");
                } else
                    DebugLog.log("QYWebDependent", "intercept url");
                DebugLog.d("QYWebDependent", "loadUrlOk = ", url);
                DebugConfig.reportSwitchValue("last load url ", url);
                qyWebviewCore.loadUrl(url);
                WebStats.getInstance().recordUrl(url);
                WebStats.getInstance().recordStep("25");
            }
        }
    }
    /**
     * Unlike loadUrl2, this skips empty URLs and does no filtering, so JS-injection flags are not
     * updated here.
     */
    public void loadUrlDirect(QYWebviewCorePanel qywebviewCorePanel, String url) {
		if (!StringUtils.isEmpty(url)) {
			if (openInPlayer(qywebviewCorePanel, url)) {
				qywebviewCorePanel.activity.finish();
			} else {
				if (qywebviewCorePanel.getWebview() != null) {
					if (isCookieSyncEnabled(qywebviewCorePanel)) {
						syncCookies(qywebviewCorePanel, url);
						DebugLog.log("QYWebDependent", "syncCookie");
					} else
						DebugLog.log("QYWebDependent", "intercept url");
					DebugLog.d("QYWebDependent", "loadUrl = ", url);
					qywebviewCorePanel.getWebview().loadUrl(url);
					WebStats.getInstance().recordUrl(url);
					WebStats.getInstance().recordStep("25");
				} else {
					DebugLog.d("QYWebDependent", "webView is null");
				}
			}
		}


	}
    /**
     * 同步Cookie
     *
     * @param weightUrl
     */
    protected void syncCookies(QYWebviewCorePanel qywebviewCorePanel, String weightUrl) {
		// Before Lollipop, CookieSyncManager must exist before cookies can be synced; from
		// Lollipop on, flush persists them instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(qywebviewCorePanel.activity.getApplicationContext());
		}
		CookieManager cookieManager = CookieManager.getInstance();
		String cooycooke = getCookieString();
		// Sets the delegate's whole cookie string for this URL only.
		cookieManager.setCookie(weightUrl, cooycooke);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().sync();
		} else {
			cookieManager.flush();
		}
	}

    /**
     * 是否需要同步Cookie数据
     */
    protected boolean isCookieSyncEnabled(QYWebviewCorePanel qywebviewCorePanel) {
		// Sync is on for any flag other than null, empty or "0", so "1" enables it. With no
		// delegate the flag is null, so no sync happens.
		String cookieType = getCookieSyncFlag(qywebviewCorePanel.activity.getApplicationContext());
		return !TextUtils.isEmpty(cookieType) && !"0".equals(cookieType);
	}

    public String getCookieSyncFlag(Context context) {
        if (delegate != null) {
            return delegate.getCookieSyncFlag(context);
        }
        return null;
    }

    public String getCookieString() {
        if (delegate != null) {
            return delegate.getCookieString();
        }
        return null;
    }

    public void onActivityResult(QYWebviewCorePanel qywebviewCorePanel, int requestCode, int resultCode, Intent data) {
		if (qywebviewCorePanel != null) {
			// The chrome client sees the result first, then the delegate.
			qywebviewCorePanel.getWebChromeClient().onActivityResult(requestCode, resultCode, data);
		}
        if (delegate != null) delegate.onActivityResult(requestCode, resultCode, data);

	}

    public void onRequestPermissionsResult(QYWebviewCorePanel qywebviewCorePanel, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (qywebviewCorePanel != null) {
			qywebviewCorePanel.getWebChromeClient().onRequestPermissionsResult(requestCode, permissions, grantResults);
			// Request code 3 resumes the download dialog with the panel's stored APK URL once
			// permission is granted. An empty grant array, as on a cancelled request, counts as a
			// denial and shows the storage toast.
			if (requestCode == 3) {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showDownloadDialog(qywebviewCorePanel, qywebviewCorePanel.getDownLoadApkUrl());
				} else {
					ToastUtils.show(qywebviewCorePanel.activity.getApplicationContext(), qywebviewCorePanel.activity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
				}
			}
			// Request code 275 reopens the image menu for the panel's stored image URL on grant.
			if (requestCode == 275) {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showImageMenu(qywebviewCorePanel, qywebviewCorePanel.getImgUrl());
				} else {
					ToastUtils.show(qywebviewCorePanel.activity.getApplicationContext(), qywebviewCorePanel.activity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
				}
			}

		}

	}

    public void onDestroy(QYWebviewCorePanel qywebviewCorePanel, QYWebviewCore qyWebviewCore) {

        // The delegate is released even when the panel or core is null; the teardown below needs
        // both.
        if (delegate != null) delegate.release();
        if (qywebviewCorePanel != null && qyWebviewCore != null) {
			if (qywebviewCorePanel.getWebViewClient() != null) {
				qywebviewCorePanel.getWebViewClient().destroy();
			}
			if (qywebviewCorePanel.getWebChromeClient() != null) {
				qywebviewCorePanel.getWebChromeClient().destroy();
			}

			try {
				// Clients are destroyed first, then the view is hidden, history is cleared, the
				// in-memory cache is cleared (false keeps disk files), and child views are removed
				// before the WebView itself is destroyed.
				qyWebviewCore.setVisibility(View.GONE);
				qyWebviewCore.clearHistory();
				WebStats.getInstance().recordStep("50");
				qyWebviewCore.clearCache(false);
				WebStats.getInstance().recordStep("51");

				qyWebviewCore.removeAllViews();
				qywebviewCorePanel.removeAllViews();
				// On devices matched by isLegacyVivoOppo the WebView is left undestroyed. Any
				// Throwable from teardown is only logged.
				if (!isLegacyVivoOppo()) {
					qyWebviewCore.destroy();
					WebStats.getInstance().recordStep("52");
				}
			} catch (Throwable throwable) {
				DebugLog.d("QYWebDependent", "onDestroy exception = ", throwable.toString());
			}

			DebugLog.e("QYWebDependent", WebStats.getInstance().getExceptionDetail());
			DebugLog.e("QYWebDependent", WebStats.getInstance().getDestroyTime());
			DebugLog.e("QYWebDependent", WebStats.getInstance().getFirstScreenTime());
			DebugLog.e("QYWebDependent", WebStats.getInstance().getPageInfo());
			DebugLog.e("QYWebDependent", WebStats.getInstance().getLoadInfo());
			DebugLog.e("QYWebDependent", WebStats.getInstance().getJsCoreState());
			DebugLog.e("QYWebDependent", WebStats.getInstance().getRestoreInterval());
			// Stats are logged, posted and then cleared, so the exception detail logged after
			// clear reflects the emptied state.
			WebStats.getInstance().postLog();
			WebStats.getInstance().clear();
			DebugLog.e("QYWebDependent", WebStats.getInstance().getExceptionDetail());
		}

	}

    public void onResume2(QYWebviewCorePanel qywebviewCorePanel) {
		if (qywebviewCorePanel != null && qywebviewCorePanel.getWebview() != null) {
			// resumeTimers is process-wide, so it resumes timers for every WebView, not just this
			// one.
			qywebviewCorePanel.getWebview().resumeTimers();
			WebStats.getInstance().recordStep("46");
			DebugLog.d("QYWebDependent", "resumeTimers");
			qywebviewCorePanel.getWebview().onResume();
			WebStats.getInstance().recordStep("47");
			DebugLog.d("QYWebDependent", "onResume");
		}


	}

    public void onPause2(QYWebviewCorePanel qywebviewCorePanel) {
		if (qywebviewCorePanel != null && qywebviewCorePanel.getWebview() != null) {
			// With keepTimersOnPause set, JS timers keep running and only this WebView's onPause
			// is called.
			if (!qywebviewCorePanel.getWebViewConfiguration().keepTimersOnPause) {
				qywebviewCorePanel.getWebview().pauseTimers();
				WebStats.getInstance().recordStep("48");
				DebugLog.d("QYWebDependent", "pauseTimers");
			}
			qywebviewCorePanel.getWebview().onPause();
			WebStats.getInstance().recordStep("49");
			DebugLog.d("QYWebDependent", "onPause");
		}
	}

    // Android 5.x 的 vivo / oppo 机型
    public boolean isLegacyVivoOppo() {
		// Reads only the first character of the version name: "5.1" gives 5, which passes the 4 <
		// n < 6 test, so the brand substring decides. "7.1" gives 7, which fails. A non-digit
		// first character makes parseInt throw; in onDestroy the surrounding catch absorbs that.
		return DeviceUtils.getVersionName() != null && DeviceUtils.getBrand() != null && Integer.parseInt(DeviceUtils.getVersionName().substring(0, 1)) > 4 && Integer.parseInt(DeviceUtils.getVersionName().substring(0, 1)) < 6 && (DeviceUtils.getBrand().contains("vivo") || DeviceUtils.getBrand().contains("oppo"));
	}

    /**
     * Returns a replacement response only for either of the two bridge script paths while the
     * interceptJSSDK switch is on. A null return lets the WebView fetch the URL normally.
     */
    public WebResourceResponse interceptJsBridge(QYWebviewCorePanel qywebviewCorePanel, String url) {
		WebResourceResponse response = null;
		if (null != url && WebSwitchConfig.getInstance(qywebviewCorePanel.activity.getApplicationContext()).isEnabled("interceptJSSDK") &&
				(url.contains("statics-web.iqiyi.com/common/jssdk/iqiyiJsBridge") || url.contains("static.iqiyi.com/js/common/iqiyiJsBridge"))) {
			try {
				DebugLog.e("QYWebDependent", "intercept success");
				int jsVer_temp = AppVersionUtils.getVersionCode(qywebviewCorePanel.activity.getApplicationContext());
				//把js进行版本更新
				response = new WebResourceResponse("application/x-javascript", "utf-8", toUtf8Stream(readStream(qywebviewCorePanel.activity.getAssets().open("webview.js")).replace("{{{APP_VER}}}", String.valueOf(jsVer_temp))));
			} catch (IOException e) {
				DebugLog.e("QYWebDependent", "intercept fail");
				e.printStackTrace();
			}
		}
		return response;
    }
    /**
     * Returns null only if the pre-KitKat charset lookup throws; on KitKat and later
     * StandardCharsets needs no lookup.
     */
    public InputStream toUtf8Stream(String str) {
		ByteArrayInputStream input = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			input = new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8));
		} else {
			try {
				input = new ByteArrayInputStream(str.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			}
		}
		return input;
	}

    /**
     * Always closes the stream, even after a read error, and returns whatever was read up to that
     * point. Each line gains a trailing '\n', so "a\nb" comes back as "a\nb\n".
     */
    public String readStream(InputStream inputStream) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = in.readLine()) != null)
				sb.append(line).append('\n');
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
    }

    /**
     * Prefers the container's navigation-bar title, then the WebView's page title; otherwise it
     * returns null.
     */
    public String getTitle2(QYWebviewCorePanel qywebviewCorePanel) {

		if(qywebviewCorePanel != null && qywebviewCorePanel.activity != null) {
			if (qywebviewCorePanel.activity instanceof QYWebContainer && ((QYWebContainer) qywebviewCorePanel.activity).getNavigationBar().titleView != null) {
				return ((QYWebContainer) qywebviewCorePanel.activity).getNavigationBar().titleView.getText().toString();
			}
			if(qywebviewCorePanel.getWebview() != null) {
				return qywebviewCorePanel.getWebview().getTitle();
			}
		}
    	return null;
    }

    public PageConfigs.PageConfig getPageConfig(QYWebviewCorePanel qywebviewCorePanel) {
        return delegate != null ? delegate.getPageConfig(qywebviewCorePanel) : null;
    }

    /**
     * Without a delegate the URL is returned unchanged.
     */
    public String resolveUrl(String url) {
        return delegate != null ? delegate.resolveUrl(url) : url;
    }
}
