/*
 * Owns a WebView and the views laid over it, and passes the page's events out. The constructor
 * wires three JavaScript interfaces, the CustomWebViewClient, the ChromeClient and a download
 * listener. It then stacks the web view, a 3 dp progress line and a hidden retry text. Page events
 * go from the clients to the optional PanelListener, and bridge calls go from NativeCall through
 * the main-thread handler into dispatch, which checks shouldAddJs and WebCallRegistry first. The
 * hosting activity has to forward results to ChromeClient.onActivityResult, the only place a file
 * choice is delivered.
 */
package com.iqiyi.webcontainer.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.WebDependent;
import com.iqiyi.webcontainer.interactive.CustomWebViewClient;
import com.iqiyi.webcontainer.interactive.FileChooserBridge;
import com.iqiyi.webcontainer.interactive.FileChooserListener;
import com.iqiyi.webcontainer.util.EasingAnimator;
import com.velreren.papaqi.share.ui.dialog.ShareGridDialog;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.webview.R;

import java.util.Collections;

/**
 * The web container's panel: the web view with its clients, a progress line, the page shown when
 * a load fails, and the JS bridge. A page calls native code through the object
 * "__$$$_native_call_" (invoke('{"func":..,"callback_handle":..,"arguments":{..}}'), see asset
 * webview.js); the call goes to the handler registered in WebCallRegistry under func, and only
 * from a page allowed the bridge (setIsShouldAddJs: WebDependent.filterUrl allows the hosts of
 * its list).
 */
public class QYWebviewCorePanel extends FrameLayout {

    private static final String TAG = "QYWebviewCorePanel";
    /**
     * Request code of the picker started in onOpenFileChooser; ChromeClient.onActivityResult
     * answers only this code.
     */
    private static final int REQUEST_FILE_CHOOSER = 6401;
    private static final int REQUEST_STORAGE = 3;

    /**
     * Hooks of the page's life, for whoever shows the panel.
     */
    public interface PanelListener {
        boolean shouldOverrideUrl(QYWebviewCorePanel corePanel, WebView view, String url);

        void onPanelPageStarted(QYWebviewCorePanel corePanel, WebView view, String url, Bitmap favicon);

        void onPanelPageFinished(QYWebviewCorePanel corePanel, WebView view, String url);

        WebResourceResponse interceptWebRequest(WebView view, WebResourceRequest request);

        void onWebError(WebView view, int errorCode, String description, String failingUrl);

        void onWebLoadResource(WebView view, String url);

        void onPageTitle(QYWebviewCorePanel corePanel, String title);

        void onPanelProgress(QYWebviewCorePanel corePanel, int newProgress);
    }

    public Activity activity;
    public Context context;

    private final QYWebviewCore webview;
    private CustomWebViewClient webViewClient;
    /**
     * Field initializers run in declaration order, so this must stay above fileChooserBridge,
     * which is given it; placed below, the bridge would get null.
     */
    private final ChromeClient webChromeClient = new ChromeClient();
    private final ProgressLine progressBar;
    private final TextView emptyView;
    private final WebContainerConf webViewConfiguration = new WebContainerConf();
    private final SharePopWindow sharePopWindow = new SharePopWindow();
    private final FileChooserBridge fileChooserBridge = new FileChooserBridge(webChromeClient);
    /**
     * Bridge calls and evaluateJs post here because the WebView may only be used on its UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PanelListener listener;
    private CommonWebViewConfiguration configuration;
    private WebViewShareItem webViewShareItem;
    private JSONObject longPressedEventArguments;
    private boolean shouldAddJs;
    /**
     * True until a configuration says otherwise; canJumpToPlayer returns it.
     */
    private boolean filterToNativePlayer = true;
    private boolean catchJSError = true;
    /**
     * Combined with the WebView's history in canGoBack, so false blocks going back even when
     * history exists.
     */
    private boolean canGoBack = true;
    /**
     * Both page URLs change only in onLoadStart.
     */
    private String currentPagerUrl;
    private String lastPagerUrl;
    /**
     * Set on every download start, whatever the file type, and kept whether or not the permission
     * had to be asked.
     */
    private String downLoadApkUrl;
    private String imgUrl;

    public QYWebviewCorePanel(Activity activity) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        webview = new QYWebviewCore(activity);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // Added before any page loads, so the first page already has all three objects.
        webview.addJavascriptInterface(new NativeCall(), "__$$$_native_call_");
        webview.addJavascriptInterface(WebStats.getInstance(), "qyJsCollector");
        webview.addJavascriptInterface(fileChooserBridge, "FileChooserBridge");
        webViewClient = new CustomWebViewClient(this);
        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(webChromeClient);
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String disposition, String mimetype, long length) {
                downLoadApkUrl = url;
                // On API 23 and later, a missing storage permission is requested and no download
                // dialog is shown for this start.
                if (Build.VERSION.SDK_INT >= 23 && QYWebviewCorePanel.this.activity.checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    QYWebviewCorePanel.this.activity.requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                } else {
                    // With the permission, or below API 23, the dialog is shown at once.
                    WebDependent.getInstance().showDownloadDialog(QYWebviewCorePanel.this, url);
                }
            }
        });
        addView(webview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressLine(activity);
        // The height is 3 dp in pixels, truncated: density 2.0 gives 6 px and 1.5 gives 4.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), Gravity.TOP));
        emptyView = new TextView(activity);
        emptyView.setText(R.string.web_load_failed);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setBackgroundColor(Color.WHITE);
        emptyView.setVisibility(GONE);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.reload();
            }
        });
        // Added last, so when visible it covers both the page and the progress line; a tap on it
        // reloads.
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPanelListener(PanelListener listener) {
        this.listener = listener;
        // The current client gets the listener too; setWebViewClient passes it on again, so
        // replacing the client keeps it.
        webViewClient.setListener(listener);
    }

    public void setCommonWebViewConfiguration(CommonWebViewConfiguration configuration) {
        this.configuration = configuration;
        // configuration must not be null here; the getters below allow null only for a panel never
        // given one.
        filterToNativePlayer = configuration.filterToNativePlayer;
    }

    /**
     * Names the app's page in the user agent the pages see.
     */
    public void addUserAgentTag(String tag) {
        // Appends on every call, so a tag given twice appears twice: "UA" becomes "UA tag", then
        // "UA tag tag".
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString() + " " + tag);
    }

    public QYWebviewCore getWebview() {
        return webview;
    }

    public CustomWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebViewClient(CustomWebViewClient client) {
        webViewClient = client;
        client.setListener(listener);
        webview.setWebViewClient(client);
    }

    public ChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public ProgressLine getProgressBar() {
        return progressBar;
    }

    public WebContainerConf getWebViewConfiguration() {
        return webViewConfiguration;
    }

    public SharePopWindow getSharePopWindow() {
        return sharePopWindow;
    }

    public void setIsShouldAddJs(boolean shouldAddJs) {
        this.shouldAddJs = shouldAddJs;
    }

    public boolean canJumpToPlayer() {
        return filterToNativePlayer;
    }

    public void setFilterToNativePlayer(boolean filterToNativePlayer) {
        this.filterToNativePlayer = filterToNativePlayer;
    }

    /**
     * Whether this app has the player that video pages open in (iqiyi://mobile/player).
     */
    public boolean hasPlayerJumpHandler() {
        // setPackage limits the match to this app's own activities, so another app's player does
        // not count.
        Intent player = new Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://mobile/player")).setPackage(context.getPackageName());
        return player.resolveActivity(context.getPackageManager()) != null;
    }

    public String getPlaysource() {
        return configuration == null ? null : configuration.playSource;
    }

    public String getServerId() {
        return configuration == null ? null : configuration.serverId;
    }

    /**
     * The ad getters give "" without a configuration, where play source and server id give null.
     */
    public String getADMonitorExtra() {
        return configuration == null ? "" : configuration.adMonitorExtra;
    }

    public String getADAppName() {
        return configuration == null ? "" : configuration.adAppName;
    }

    public JSONObject getLongPressedEventArguments() {
        return longPressedEventArguments;
    }

    public WebViewShareItem getWebViewShareItem() {
        return webViewShareItem;
    }

    public void setWebViewShareItem(WebViewShareItem webViewShareItem) {
        this.webViewShareItem = webViewShareItem;
    }

    public void share(String block) {
        WebDependent.getInstance().showShare(this, block);
    }

    public String getCurrentUrl() {
        // getUrl() is null before the first load commits; currentPagerUrl is then the fallback,
        // and it is itself null until a load has started.
        return webview.getUrl() != null ? webview.getUrl() : currentPagerUrl;
    }

    public String getCurrentPagerUrl() {
        return currentPagerUrl;
    }

    public String getLastPagerUrl() {
        return lastPagerUrl;
    }

    public String getDownLoadApkUrl() {
        return downLoadApkUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean canGoBack() {
        // goBack below relies on this, so after setCanGoBack(false) it does nothing whatever the
        // history.
        return canGoBack && webview.canGoBack();
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void goBack() {
        if (canGoBack()) {
            webview.goBack();
        }
    }

    public boolean isCatchJSError() {
        return catchJSError;
    }

    public void setCatchJSError(boolean catchJSError) {
        this.catchJSError = catchJSError;
    }

    public void setEmptyLayout(boolean show) {
        emptyView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * A page starts loading: the page before it becomes the last one.
     */
    public void onLoadStart() {
        // The URLs shift only when the URL changes. With current A, loading B gives last A and
        // current B; reloading B leaves both as they are, and a null URL changes nothing.
        if (webview.getUrl() != null && !webview.getUrl().equals(currentPagerUrl)) {
            lastPagerUrl = currentPagerUrl;
            currentPagerUrl = webview.getUrl();
        }
        // 10 makes the line visible at once, before the first real progress report.
        progressBar.setProgress(10);
    }

    /**
     * Runs script in the page, on the main thread.
     */
    public void evaluateJs(final String script) {
        // Posted even from the main thread, so the script runs after the current work; its result
        // is not read.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webview.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Runs only on the main thread, posted by NativeCall.invoke, so shouldAddJs is read when the
     * call runs, not when the page made it.
     */
    private void dispatch(String json) {
        try {
            JSONObject call = new JSONObject(json);
            String func = call.optString("func");
            // The callback is made before the checks, so a refused call still gets an answer.
            WebCallback callback = new WebCallback(this, call.optString("callback_handle"));
            WebCallRegistry.WebCallHandler handler = WebCallRegistry.getInstance().find(func);
            // Page permission is checked first, so a page without the bridge hears "page not
            // allowed" even for an unknown func. For example, {"func":"x","callback_handle":"7"}
            // from such a page is answered with {"msg":"page not allowed"} and false.
            if (!shouldAddJs || handler == null) {
                DebugLog.log(TAG, "native call refused: ", func, " from ", getCurrentUrl());
                callback.respond(Collections.singletonMap("msg", shouldAddJs ? "no such call" : "page not allowed"), false);
                return;
            }
            JSONObject arguments = call.optJSONObject("arguments");
            // Missing arguments reach the handler as an empty object, never null.
            handler.handle(activity, this, arguments == null ? new JSONObject() : arguments, callback);
        } catch (Exception e) {
            // Malformed JSON ends here with a log only, so the page gets no answer at all.
            DebugLog.e(TAG, "bad native call ", json, e);
        }
    }

    /**
     * The page's way into native code (added as "__$$$_native_call_"). Calls come on the
     * WebView's bridge thread and run on the main thread.
     */
    private final class NativeCall {
        @JavascriptInterface
        public void invoke(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(json);
                }
            });
        }
    }

    /**
     * Progress, title and file choosing of the page.
     */
    public class ChromeClient extends WebChromeClient implements FileChooserListener {
        private ValueCallback<Uri[]> filePathCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The raw 0 to 100 value goes both to the line and to the listener.
            progressBar.setProgress(newProgress);
            if (listener != null) {
                listener.onPanelProgress(QYWebviewCorePanel.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) {
                listener.onPageTitle(QYWebviewCorePanel.this, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // Returning true tells the WebView this chooser is handled, so filePathCallback has to
            // be answered later, by onActivityResult or destroy. Only the first accept type is
            // passed on.
            fileChooserBridge.setState(1);
            filePathCallback = callback;
            String[] types = params.getAcceptTypes();
            onOpenFileChooser(types != null && types.length > 0 ? types[0] : null, null);
            return true;
        }

        @Override
        public void onOpenFileChooser(final String acceptType, String capture) {
            // runOnUiThread also covers calls arriving off the main thread, such as those through
            // the FileChooserBridge interface.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                            .setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                    activity.startActivityForResult(Intent.createChooser(pick, null), REQUEST_FILE_CHOOSER);
                }
            });
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
                // On cancel parseResult gives null, telling the page no file was chosen; clearing
                // the callback makes any later result with this code a no-op.
                filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // the storage permissions the panel asks for are answered by WebDependent
        }

        public void destroy() {
            if (filePathCallback != null) {
                // Answering null releases a chooser the page is still waiting on, so the WebView
                // is not left without a reply.
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * Offers the page (its share item) in the app's share grid; an image shared alone is its own
     * link.
     */
    public class SharePopWindow {
        public void show(WebViewShareItem item, String block) {
            // With no link URL the image URL becomes the link, so an image-only item shares the
            // image's address.
            String link = TextUtils.isEmpty(item.getLinkUrl()) ? item.getImageUrl() : item.getLinkUrl();
            DebugLog.log(TAG, "share from ", block);
            new ShareGridDialog(activity, "0", activity.getClass().getSimpleName(), item.getTitle(),
                    item.getDescription(), item.getImageUrl(), link, "webpage");
        }
    }

    /**
     * The loading progress as a line over the top of the page, eased towards each new value.
     */
    public static class ProgressLine extends View implements EasingAnimator.AnimationListener {
        private final EasingAnimator animator = new EasingAnimator(this);
        private float shown;
        private float target;
        private int color = 0xFF00CC36;

        public ProgressLine(Context context) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
        }

        public void setProgress(float progress) {
            target = progress;
            setVisibility(VISIBLE);
            // Animates from the line's present width, not the last target, so a new value arriving
            // mid-animation continues from where the line is.
            animator.start(shown, progress, 300);
        }

        public void setColor(int color) {
            this.color = color;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Only the left shown percent is painted: a width of 1080 px with shown at 40 gives
            // 432 px of colour.
            canvas.clipRect(0, 0, getWidth() * shown / 100f, getHeight());
            canvas.drawColor(color);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onUpdate(float value) {
            shown = value;
            invalidate();
        }

        @Override
        public void onEnd() {
            // An animation ending below 100 leaves the line showing. At 100 it hides, and shown
            // returns to 0 so the next load grows from the left.
            if (target >= 100) {
                setVisibility(GONE);
                shown = 0;
            }
        }

        @Override
        public void onCancel() {
        }
    }
}
