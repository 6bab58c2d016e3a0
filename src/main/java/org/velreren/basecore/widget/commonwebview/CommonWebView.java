/*
 * Builds a web page screen for an activity. It inflates the web_container layout, puts a new core
 * panel in its content area, and wires the nav bar's back button and menu items to goBack, close
 * and the panel's share. The activity must forward onResume, onPause, onDestroy, onActivityResult
 * and onRequestPermissionsResult; these pass the panel to the WebDependent singleton. Page events
 * reach the inner TitleListener, which updates the title and then forwards them to an optional
 * outside listener. Every close first asks the close hook and finishes the activity only if the
 * hook does not handle it.
 */
package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.DefaultWebDependentProvider;
import com.iqiyi.webcontainer.dependent.WebDependent;
import com.iqiyi.webcontainer.interactive.NoopPanelListener;
import com.iqiyi.webcontainer.interactive.QYWebCustomNav;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.webview.R;

/**
 * The common web view: a title bar (QYWebCustomNav: back, the page's title, close, share) over
 * the web container's panel, loading through WebDependent.
 */
public class CommonWebView {

    private final Activity activity;
    private final View root;
    private final QYWebCustomNav nav;
    private final QYWebviewCorePanel panel;
    /**
     * Optional; while it is null, page events only update the title.
     */
    private QYWebviewCorePanel.PanelListener panelListener;
    private CommonWebViewHooks.CloseHook closeHook;
    /**
     * Copied from the last configuration and read on every title event, so a later
     * setConfiguration takes effect at once.
     */
    private boolean lockTitleText;

    public CommonWebView(Activity activity) {
        this.activity = activity;
        // A default delegate is installed only when none exists, so one set earlier is kept; the
        // singleton is shared by every instance.
        if (WebDependent.getInstance().delegate == null) {
            WebDependent.getInstance().delegate = new DefaultWebDependentProvider(activity.getApplicationContext());
        }
        // Inflated without a parent; the caller places getView() in its own hierarchy.
        root = LayoutInflater.from(activity).inflate(R.layout.web_container, null);
        nav = (QYWebCustomNav) root.findViewById(R.id.web_nav);
        panel = new QYWebviewCorePanel(activity);
        ((ViewGroup) root.findViewById(R.id.web_content)).addView(panel);
        // The panel's listener is always TitleListener. An outside listener is set with
        // setPanelListener instead of replacing it, so the title keeps updating.
        panel.setPanelListener(new TitleListener());
        nav.getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means that with no history left, the back button closes the activity.
                goBack(true);
            }
        });
        nav.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.web_nav_close) {
                    close();
                } else {
                    panel.share("title_bar");
                }
                return true;
            }
        });
        // The login bridge is attached only when a provider is registered, and only once, at
        // construction.
        if (com.iqiyi.f.a.LoginBridgeHolder.getProvider() != null) {
            com.iqiyi.f.a.LoginBridgeHolder.getProvider().createLoginBridge().a(panel.getWebview(), activity);
        }
    }

    /**
     * Also told the page's life, after the title bar.
     */
    public void setPanelListener(QYWebviewCorePanel.PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public QYWebCustomNav getNavigationBar() {
        return nav;
    }

    public View getView() {
        return root;
    }

    public QYWebviewCorePanel getPanel() {
        return panel;
    }

    public void loadUrl(String url) {
        // The load goes through the WebDependent delegate, whereas postUrl below goes straight to
        // the web view.
        WebDependent.getInstance().loadUrl2(panel, panel.getWebview(), url);
    }

    public void postUrl(String url, byte[] postData) {
        panel.getWebview().postUrl(url, postData);
    }

    /**
     * The configuration must not be null, since its fields are read directly. A null titleText
     * keeps the current title, while the colours are always applied.
     */
    public void setConfiguration(CommonWebViewConfiguration configuration) {
        panel.setCommonWebViewConfiguration(configuration);
        lockTitleText = configuration.lockTitleText;
        if (configuration.titleText != null) {
            nav.setTitle(configuration.titleText);
        }
        nav.setBarColor(configuration.titleBarBackgroundColor);
        nav.titleView.setTextColor(configuration.titleBarTextColor);
        nav.setItemTextColor(R.id.web_nav_close, configuration.navigationBarCloseBtnColor);
    }

    public void setCloseHook(CommonWebViewHooks.CloseHook closeHook) {
        this.closeHook = closeHook;
    }

    /**
     * Back: the page before, or else (when finish) the activity closes.
     */
    public void goBack(boolean finish) {
        // When finish is false and there is no history, the call does nothing and leaves the
        // activity to the caller.
        if (panel.canGoBack()) {
            panel.goBack();
        } else if (finish) {
            close();
        }
    }

    private void close() {
        // A hook that returns true keeps the activity open. No hook, or a false result, finishes
        // it; the hook is always passed true.
        if (closeHook == null || !closeHook.onClose(true)) {
            activity.finish();
        }
    }

    public void onResume() {
        WebDependent.getInstance().onResume2(panel);
    }

    public void onPause() {
        WebDependent.getInstance().onPause2(panel);
    }

    public void onDestroy() {
        WebDependent.getInstance().onDestroy(panel, panel.getWebview());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebDependent.getInstance().onActivityResult(panel, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WebDependent.getInstance().onRequestPermissionsResult(panel, requestCode, permissions, grantResults);
    }

    public void setTitleBarVisibility(int visibility) {
        nav.setVisibility(visibility);
    }

    public void setTitleBarColor(int color) {
        nav.setBarColor(color);
    }

    public void setTitleColor(int color) {
        nav.titleView.setTextColor(color);
    }

    public void setCloseColor(int color) {
        nav.setItemTextColor(R.id.web_nav_close, color);
    }

    public void setShareColor(int color) {
        nav.setItemTextColor(R.id.web_nav_share, color);
    }

    public void setProgressColor(int color) {
        panel.getProgressBar().setColor(color);
    }

    public void setBackIcon(Drawable backIcon) {
        ((ImageView) nav.getLogoView()).setImageDrawable(backIcon);
    }

    public void setCloseShown(boolean shown) {
        nav.setMenuVisibility(R.id.web_nav_close, shown);
    }

    public void setShareShown(boolean shown) {
        nav.setMenuVisibility(R.id.web_nav_share, shown);
    }

    public void setZoomEnabled(boolean zoom) {
        panel.getWebview().getSettings().setBuiltInZoomControls(zoom);
    }

    public void setCatchJSError(boolean collect) {
        panel.setCatchJSError(collect);
    }

    public void disableCache() {
        // From now on this web view loads from the network and not from its cache, until the mode
        // is changed again.
        panel.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Shows the page's title (unless the configuration locked it) and passes the page's life on.
     */
    private class TitleListener extends NoopPanelListener {
        @Override
        public void onPageTitle(QYWebviewCorePanel corePanel, String title) {
            if (!lockTitleText) {
                nav.setTitle(title);
            }
            if (panelListener != null) {
                panelListener.onPageTitle(corePanel, title);
            }
        }

        @Override
        public void onPanelProgress(QYWebviewCorePanel corePanel, int newProgress) {
            if (panelListener != null) {
                panelListener.onPanelProgress(corePanel, newProgress);
            }
        }

        @Override
        public void onPanelPageStarted(QYWebviewCorePanel corePanel, android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
            if (panelListener != null) {
                panelListener.onPanelPageStarted(corePanel, view, url, favicon);
            }
        }

        @Override
        public void onPanelPageFinished(QYWebviewCorePanel corePanel, android.webkit.WebView view, String url) {
            if (panelListener != null) {
                panelListener.onPanelPageFinished(corePanel, view, url);
            }
        }
    }
}
