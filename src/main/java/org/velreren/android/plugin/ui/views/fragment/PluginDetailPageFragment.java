/*
 * Shows one plugin's detail page and turns taps on its buttons into download, pause, install,
 * uninstall, start, upgrade and custom-service actions through a PluginContract.PluginPage
 * presenter. onActivityCreated reads the plugin_id argument, binds the widgets and creates a
 * PluginDetailPagePresenter with this fragment as its view. The PluginView methods
 * (showPluginState, showPlugin, showStatus, reload, refresh and exitDetailPage) are the entry
 * points a presenter can drive. showPluginState always resets every widget through updateBasicInfo
 * and only then applies the branch for the current state object. refresh registers a
 * PluginLoadedReceiver that closes the page on ACTION_PLUGIN_LOADED, and onDestroy unregisters it.
 */
package org.velreren.android.plugin.ui.views.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.plugin.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.custom_service.CustomServiceController;
import org.velreren.android.plugin.custom_service.CustomServiceSetPwdDialog;
import org.velreren.android.plugin.custom_service.CustomServiceVerifyPwdDialog;
import org.velreren.android.plugin.debug.PluginDebug;
import org.velreren.android.plugin.delivery.PluginDeliveryHelper;
import org.velreren.android.plugin.errors.PluginErrorMessage;
import org.velreren.android.plugin.helper.PluginEnvironment;
import org.velreren.android.plugin.helper.PluginServiceChecker;
import org.velreren.android.plugin.ui.DownloadCallback;
import org.velreren.android.plugin.ui.PluginDownloadAndUninstallDialog;
import org.velreren.android.plugin.ui.contract.PluginContract;
import org.velreren.android.plugin.ui.detail.PluginDetailPagePresenter;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.android.plugin.ui.views.versions.PluginVersionMap;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.InverseTextView;
import org.velreren.basecore.widget.Titlebar;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnPluginInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardPluginInstance;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;

/**
 * Serves as the click listener for its own buttons and as the view driven by the presenter; the
 * activity field it reads is inherited, assigned in onActivityCreated and filled lazily by
 * getActivity2.
 */
public class PluginDetailPageFragment extends PluginBaseFragment implements View.OnClickListener, PluginContract.PluginView {

    private static final String TAG = "PluginDetailFragment";
    /**
     * Broadcast action matched by PluginLoadedReceiver; receiving it makes the page exit.
     */
    protected static final String ACTION_PLUGIN_LOADED = "org.velreren.pluginapp.ACTION_PLUGIN_LOADED";

    private ImageView icon;
    private TextView name;
    private TextView version;
    private TextView size;
    private TextView desp;
    private InverseTextView stateButton;
    private TextView startButton;
    private ProgressBar downloadProgressBar;
    private FrameLayout stateContainer;
    private TextView downloadPauseTips;
    //for advanced setting feature
    private TextView advancedFeature;
    private TextView advancedDesp;
    private TextView serviceTips;
    private TextView switchBtn;
    //for header background
    private View headerBg;
    //for tips
    private TextView installTips;

    /**
     * Counts in-place reinstall attempts from InstallFailedState clicks. While it is below 3 a
     * click reinstalls, so three clicks raise it to 1, 2 and 3; the fourth deletes the downloaded
     * file, downloads again and resets it to 0. It is a plain field, so a recreated fragment
     * starts again from 0.
     */
    private int installRetryCount = 0;
    /**
     * Package name from the plugin_id argument; updateTitle and the not-in-list toast in
     * showStatus use it, while the other methods use the presenter's plugin instead.
     */
    private String pluginId;
    /**
     * Assigned in onActivityCreated and replaceable through attachPage; onResume, onPause, onClick
     * and the state methods dereference it without a null check.
     */
    private PluginContract.PluginPage presenter;
    /**
     * Non-null only between refresh registering it and unregisterPluginReceiver clearing it, which
     * keeps registration and unregistration paired.
     */
    private BroadcastReceiver pluginReceiver = null;

    @Override
    public void attachPage(PluginContract.PluginPage page) {
        // A page attached before onActivityCreated is replaced there by the newly created
        // PluginDetailPagePresenter.
        presenter = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plugin_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // An empty or missing plugin_id shows a retry toast and asks the activity to leave, but
        // execution goes on, so views are still bound and the presenter is still created.
        pluginId = getArguments().getString("plugin_id");
        if (TextUtils.isEmpty(pluginId)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ToastUtils.show(activity, R.string.qyplugin_loading_failed_retry);
            }
            exitDetailPage();
        }
        // Widgets are bound before the presenter exists, so every widget field is set before any
        // presenter-driven view method can run.
        initViews(getView());
        presenter = new PluginDetailPagePresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and is balanced by presenter.unregister in onPause.
        presenter.restoreState(getArguments());
        OnLineInstance plugin = presenter.getPlugin();
        // The delivery event is keyed by the plugin's package name, or by the literal
        // plugin_detail while the presenter has no plugin.
        PluginDeliveryHelper.sendPluginFcEnd(plugin != null ? plugin.packageName : "plugin_detail", "plugin_info");
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unregister();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loaded receiver is removed on destroy rather than on pause, so the page can still
        // close itself while in the background.
        unregisterPluginReceiver();
    }

    /**
     * Binds every widget of fragment_plugin_detail; only the state, start and switch buttons get
     * this fragment as listener, and onClick tells them apart by view id.
     */
    private void initViews(View view) {
        headerBg = view.findViewById(R.id.plugin_header_bg);
        icon = (ImageView) view.findViewById(R.id.plugin_icon);
        name = (TextView) view.findViewById(R.id.plugin_name);
        installTips = (TextView) view.findViewById(R.id.plugin_install_tips);
        version = (TextView) view.findViewById(R.id.plugin_version);
        size = (TextView) view.findViewById(R.id.plugin_size);
        stateContainer = (FrameLayout) view.findViewById(R.id.plugin_state_container);
        desp = (TextView) view.findViewById(R.id.plugin_desp);
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.plugin_download_progress_bar);
        stateButton = (InverseTextView) view.findViewById(R.id.plugin_state);
        downloadPauseTips = (TextView) view.findViewById(R.id.plugin_download_pause_tips);
        startButton = (TextView) view.findViewById(R.id.plugin_start);
        stateButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        //for advanced setting feature
        advancedFeature = (TextView) view.findViewById(R.id.plugin_advanced_feature);
        advancedDesp = (TextView) view.findViewById(R.id.plugin_advanced_desp);
        switchBtn = (TextView) view.findViewById(R.id.plugin_switch_btn);
        serviceTips = (TextView) view.findViewById(R.id.plugin_service_tips);
        switchBtn.setOnClickListener(this);
    }

    @Override
    public void showPluginState(OnLineInstance onLineInstance, int changedType) {
        // A null instance closes the page even when the fragment is detached; the isAdded check
        // guards only the widget updates below.
        if (onLineInstance == null) {
            exitDetailPage();
            return;
        }
        if (!isAdded()) return;
        // updateBasicInfo resets every widget before the state chain, so each branch only
        // overrides those defaults; a state matching no branch keeps them: install label, full
        // progress bars, start button hidden.
        PluginLog.info(TAG, "updateView plugin pkgName=%s, state=%s", onLineInstance.packageName,
                onLineInstance.mPluginState.toString());

        //基础信息的更新
        updateBasicInfo(onLineInstance);
        //按钮及状态的更新
        if (onLineInstance.mPluginState instanceof DownloadingState) {
            updateDownloadingState(onLineInstance);
        } else if (onLineInstance.mPluginState instanceof DownloadPausedState) {
            updateDownloadPausedState(onLineInstance);
        } else if (onLineInstance.mPluginState instanceof DownloadedState) {
            stateButton.setText(R.string.plugin_install);
        } else if (onLineInstance.mPluginState instanceof InstallingState) {
            // Only a changedType of 2 changes the label for installing and uninstalling and shows
            // the toasts for installed and uninstalled; any other value leaves the reset label and
            // shows no toast.
            if (changedType == 2)
                stateButton.setText(R.string.qyplugin_package_installing);
        } else if (onLineInstance.mPluginState instanceof InstalledState) {
            if (changedType == 2) {
                ToastUtils.show(activity, R.string.qyplugin_package_install_success);
            }
            // Turns the state button into the grey uninstall button, which may also hide the whole
            // state container.
            showUninstallButton(onLineInstance);
            updateInstallTips(onLineInstance);
            // An installed plugin has no progress to show, so the bar made visible by the reset is
            // hidden again.
            downloadProgressBar.setVisibility(View.GONE);
            // The start or update button shows here only while the presenter reports
            // isStartEnabled(). It reads update when an upgrade instance exists.
            if (presenter.isStartEnabled()) {
                startButton.setVisibility(View.VISIBLE);
                startButton.setText(onLineInstance.getUpgradeInstance() != null ? R.string.plugin_update : R.string.plugin_start);
            }
        } else if (onLineInstance.mPluginState instanceof UninstallingState) {
            if (changedType == 2)
                stateButton.setText(R.string.qyplugin_package_uninstalling);
        } else if (onLineInstance.mPluginState instanceof UninstalledState) {
            if (changedType == 2) {
                ToastUtils.show(activity, R.string.qyplugin_package_uninstall_success);
            }
        } else if (onLineInstance.mPluginState instanceof InstallFailedState) {
            // Both failure states write the message and its reason into downloadPauseTips and
            // toast; the state button keeps the install label from the reset.
            showFailureTips(onLineInstance);
            ToastUtils.show(activity, R.string.qyplugin_package_install_failed_retry);
        } else if (onLineInstance.mPluginState instanceof DownloadFailedState) {
            showFailureTips(onLineInstance);
            ToastUtils.show(activity, R.string.qyplugin_download_failed_retry);
        }
    }

    /**
     * Returns every widget to the starting look used before any state-specific change;
     * ActionCallback also calls it on flag 101 to redraw without the state branch.
     */
    private void updateBasicInfo(OnLineInstance onLineInstance) {
        //设置icon
        loadIcon(icon, onLineInstance);
        setIconBackground(onLineInstance.packageName);
        String pluginName = onLineInstance.name;
        // An empty name leaves the previous title and name text on screen.
        if (!TextUtils.isEmpty(pluginName)) {
            updateTitle(pluginName);
            name.setText(pluginName);
        }
        //设置版本号
        version.setText(activity.getString(R.string.plugin_version, onLineInstance.plugin_ver));
        //设置文件大小
        size.setText(activity.getString(R.string.plugin_filesize, StringUtils.formatSize(onLineInstance.pluginTotalSize)));
        size.setVisibility(View.VISIBLE);
        //设置描述
        desp.setText(onLineInstance.desc);

        //显示和重设所有按钮为初始状态
        //显示整个状态区域
        stateContainer.setVisibility(View.VISIBLE);
        //进度条重置为100%
        downloadProgressBar.setProgress(100);
        // Both bars start at 100 so a non-downloading state shows a full button; showDownloading
        // lowers them to the real percent.
        downloadProgressBar.setVisibility(View.VISIBLE);
        //状态按钮文字颜色和背景
        stateButton.setVisibility(View.VISIBLE);
        stateButton.setText(R.string.plugin_install);
        stateButton.setTextColor(0xffffffff);
        stateButton.setProgress(100);
        // Clearing the background drops the uninstall drawable that showUninstallButton may have
        // set on an earlier installed state.
        stateButton.setBackgroundDrawable(null);
        //安装途径提示设为不可见，参见updateInstallTips()方法
        installTips.setVisibility(View.INVISIBLE);
        // The tip is made INVISIBLE and then set by updateInstallTips, which turns it GONE outside
        // debug mode.
        updateInstallTips(onLineInstance);
        //下载状态提示隐藏
        downloadPauseTips.setVisibility(View.GONE);
        //启动按钮隐藏
        startButton.setVisibility(View.GONE);
        //CustomService菜单选项
        updateServiceViews(onLineInstance);
    }

    /**
     * Custom-service packages get the advanced feature block, others have it hidden. The
     * custom-service branch never sets the visibility of switchBtn or serviceTips, so they keep
     * the visibility they already have.
     */
    private void updateServiceViews(OnLineInstance onLineInstance) {
        String pkgName = onLineInstance.packageName;
        if (PluginServiceChecker.isCustomServicePackage(pkgName)) {
            //设置可见性
            advancedFeature.setVisibility(View.VISIBLE);
            advancedDesp.setVisibility(View.VISIBLE);
            //设置文字
            String desp = getString(R.string.plugin_advanced_feature_detail, onLineInstance.name);
            advancedDesp.setText(desp);
            //设置开关按钮状态
            boolean isEnabled = PluginServiceChecker.isCustomServiceAvailable(pkgName);
            // An enabled service selects the open-service text and the selected look; a disabled
            // one selects the hidden-service text. Both formats take the plugin name.
            int textId = isEnabled ? R.string.plugin_open_service : R.string.plugin_hidden_service;
            String text = getString(textId, onLineInstance.name);
            switchBtn.setText(text);
            switchBtn.setSelected(isEnabled);
            String tips = getString(R.string.plugin_custom_service_tips, isEnabled ? "开启" : "隐藏", onLineInstance.name);
            serviceTips.setText(tips);

            // This runs after the reset in updateBasicInfo, so for an enabled service the hidden
            // size and state container stay hidden; of the later calls, only showUninstallButton
            // in debug mode shows the container again.
            if (isEnabled) {
                size.setVisibility(View.GONE);
                stateContainer.setVisibility(View.GONE);
            }
        } else {
            advancedFeature.setVisibility(View.GONE);
            advancedDesp.setVisibility(View.GONE);
            switchBtn.setVisibility(View.GONE);
            serviceTips.setVisibility(View.GONE);
        }
    }

    /**
     * Container visibility: always shown in debug mode; otherwise shown only when isAllowUninstall
     * is 1 and the custom service is not enabled. Example: isAllowUninstall 1 with the service
     * enabled hides the container outside debug mode, as does isAllowUninstall 0.
     */
    private void showUninstallButton(OnLineInstance onLineInstance) {
        //文字和颜色
        boolean isEnabled = PluginServiceChecker.isCustomServiceAvailable(onLineInstance.packageName);
        if (PluginDebug.isDebugEnabled()) {
            stateContainer.setVisibility(View.VISIBLE);
        } else if (onLineInstance.isAllowUninstall == 1 && !isEnabled) {
            stateContainer.setVisibility(View.VISIBLE);
        } else {
            stateContainer.setVisibility(View.GONE);
        }
        stateButton.setTextColor(0xff666666);
        // getActivity2 fills the activity field if it is still unset before the drawable lookup.
        Drawable bg = getActivity2().getResources().getDrawable(R.drawable.plugin_detail_uninstall_bg);
        stateButton.setBackgroundDrawable(bg);
        stateButton.setText(R.string.plugin_uninstall);
    }

    /**
     * Outside debug mode the tip is hidden. In debug mode it shows the installed or uninstalled
     * text, and for an SdcardPluginInstance the word sdcard is appended. The span starts at
     * state.length(), so only the appended word gets the colour; SPAN_EXCLUSIVE_INCLUSIVE also
     * extends it to text inserted at its end.
     */
    private void updateInstallTips(OnLineInstance onLineInstance) {
        boolean isInstalled = (onLineInstance != null && onLineInstance.mPluginState instanceof InstalledState);
        if (!PluginDebug.isDebugEnabled()) {
            installTips.setVisibility(View.GONE);
        } else {
            installTips.setVisibility(View.VISIBLE);
            String state = isInstalled ? getString(R.string.plugin_install_state)
                    : getString(R.string.plugin_uninstall_state);
            if (onLineInstance instanceof SdcardPluginInstance) {
                String install = state + "sdcard";
                SpannableStringBuilder style = new SpannableStringBuilder(install);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff941f")), state.length(), install.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                installTips.setText(style);
            } else {
                installTips.setText(state);
            }
        }
    }

    @Override
    public void showPlugin(OnLineInstance onLineInstance) {
        OnLineInstance plugin = presenter.getPlugin();
        // Calls for a package other than the presenter's current plugin are ignored, so a stale
        // callback cannot overwrite this page's tip.
        if (!TextUtils.equals(plugin.packageName, onLineInstance.packageName)) {
            PluginLog.info(TAG, "showDownloadTips packageName not match");
            return;
        }

        // The default message stays only when the plugin's own instance can download and every
        // relied-upon plugin can be downloaded too; the loop stops at the first relied plugin that
        // cannot, and names its package.
        String tipsMsg = "cannot download due to unknown reason";
        if (plugin instanceof RelyOnPluginInstance) {
            RelyOnPluginInstance currentInstance = (RelyOnPluginInstance) plugin;
            if (currentInstance.mSelfInstance.mPluginState
                    .canDownload("manually download")) {
                for (Map.Entry<String, CertainPlugin> certainEntry : currentInstance.mReliedPlugins.entrySet()) {
                    OnLineInstance instance = certainEntry.getValue().getDisplayedInstance();
                    if (!instance.mPluginState
                            .canReliedUponDownload("manually download")) {
                        tipsMsg = "cannot download due to relied plugin " + instance.packageName + " is offline";
                        break;
                    }
                }
            } else {
                tipsMsg = "cannot download due to illegal state: " + currentInstance.mPluginState.toString();
            }
        } else {
            // A plugin that does not rely on others always gets the illegal-state message showing
            // its current state.
            tipsMsg = "cannot download due to illegal state: " + plugin.mPluginState.toString();
        }
        downloadPauseTips.setText(tipsMsg);
        downloadPauseTips.setVisibility(View.VISIBLE);
    }

    private void showFailureTips(OnLineInstance onLineInstance) {
        String failedMsg = PluginErrorMessage.getFailureMessage(activity, onLineInstance);
        // The state's mStateReason goes on its own line under the message from PluginErrorMessage.
        failedMsg += "\nreason: " + onLineInstance.mPluginState.mStateReason;
        downloadPauseTips.setText(failedMsg);
        downloadPauseTips.setVisibility(View.VISIBLE);
    }

    /**
     * Uses one icon source: a non-empty URL is stored as the view's tag and the view alone is
     * handed to ImageLoader.loadImage; otherwise an instance with invisible > 0 gets a generated
     * rounded square; otherwise the bundled default icon.
     */
    private void loadIcon(ImageView imageView, OnLineInstance onLineInstance) {
        String iconUrl = onLineInstance.plugin_icon_url;
        if (!TextUtils.isEmpty(iconUrl)) {
            imageView.setTag(iconUrl);
            ImageLoader.loadImage(imageView);
        } else if (onLineInstance.invisible > 0) {
            Drawable iconDrawable = createDefaultIcon(onLineInstance.packageName);
            imageView.setImageDrawable(iconDrawable);
        } else {
            imageView.setImageResource(R.drawable.plugin_center_icon_default);
        }
    }

    /**
     * The colour comes from PluginVersionMap.versionByPackage, or from a fixed default when the
     * package is not in it. OR-ing 0xcc000000 sets at least those alpha bits: 0x0012ab34 becomes
     * 0xcc12ab34, while the default 0xff0fd371 stays 0xff0fd371. The corner radius is 10dp
     * converted with UIUtils.dip2px.
     */
    public Drawable createDefaultIcon(String packageName) {
        int color = PluginVersionMap.versionByPackage.containsKey(packageName) ?
                PluginVersionMap.versionByPackage.get(packageName) : 0xff0fd371;
        int backgroundColor = 0xcc000000 | color;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(UIUtils.dip2px(10f));
        return gradientDrawable;
    }

    private void setIconBackground(String packageName) {
        int color = PluginVersionMap.versionByPackage.containsKey(packageName) ?
                PluginVersionMap.versionByPackage.get(packageName) : 0xff0fd371;
        // OR-ing 0xff000000 makes the header colour fully opaque whatever alpha the map value has,
        // so 0x3312ab34 becomes 0xff12ab34.
        int backgroundColor = 0xff000000 | color;
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        Drawable rippleBg = activity.getResources().getDrawable(R.drawable.plugin_detail_ripple_bg);
        Drawable[] drawables = new Drawable[]{colorDrawable, rippleBg};
        // The LayerDrawable draws the colour first and the ripple drawable over it.
        Drawable bg = new LayerDrawable(drawables);
        headerBg.setBackgroundDrawable(bg);
    }

    private void updateDownloadingState(OnLineInstance onLineInstance) {
        //显示下载进度
        showDownloading(onLineInstance);
    }

    /**
     * No network takes priority over auto-pause: with the network off the no-network tip shows
     * even if shouldAutoPause is true; when neither applies, any earlier tip is hidden.
     */
    private void updateDownloadPausedState(OnLineInstance onLineInstance) {
        showDownloading(onLineInstance);
        stateButton.setText(R.string.plugin_download_continue);
        if (PluginEnvironment.isNetworkOff()) {
            downloadPauseTips.setText(R.string.qyplugin_phone_download_no_net);
            downloadPauseTips.setVisibility(View.VISIBLE);
        } else if (presenter.shouldAutoPause()) {
            downloadPauseTips.setText(R.string.plugin_detail_text_downloading_notice);
            downloadPauseTips.setVisibility(View.VISIBLE);
        } else {
            downloadPauseTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void reload() {
        // Only the UI changes here: the no-network tip is shown and a data-error toast appears.
        downloadPauseTips.setText(R.string.qyplugin_phone_download_no_net);
        downloadPauseTips.setVisibility(View.VISIBLE);
        ToastUtils.show(activity, R.string.qyplugin_phone_download_error_data);
    }

    /**
     * The state button shows the downloaded size as its label and fills to the same percent as the
     * progress bar.
     */
    private void showDownloading(OnLineInstance onLineInstance) {
        int progress = getDownloadPercent(onLineInstance);
        String size = getDownloadedSizeText(onLineInstance);
        PluginLog.debug(TAG, "updateProgress progress=%d", progress);
        downloadProgressBar.setProgress(progress);
        stateButton.setText(size);
        stateButton.setProgress(progress);
    }


    private String getDownloadedSizeText(OnLineInstance onLineInstance) {
        // For a RelyOnPluginInstance the numbers come from its own mSelfInstance; relied-upon
        // plugins do not count.
        if (onLineInstance instanceof RelyOnPluginInstance) {
            onLineInstance = ((RelyOnPluginInstance) onLineInstance).mSelfInstance;
        }
        if (onLineInstance != null) {
            PluginLog.debug(TAG, "getPrintablePluginDownloadedSize onLineInstance %s", onLineInstance);
            // Returns 0MB when the instance is null or pluginTotalSize is 0 or less; a negative
            // downloaded count is treated as 0, and the total prefers getDownloadTotalBytes over
            // pluginTotalSize.
            if (onLineInstance.pluginTotalSize > 0) {
                long sizeFormatValue = onLineInstance.getDownloadedBytes() > 0 ? onLineInstance.getDownloadedBytes() : 0;
                long totalSizeFormatValue = onLineInstance.getDownloadTotalBytes() > 0 ? onLineInstance.getDownloadTotalBytes() :
                        onLineInstance.pluginTotalSize;
                // Values below 1024 keep formatSize's text as it is; 1024 or more get B appended,
                // so 512 adds nothing and 2048 adds B.
                boolean isKB = sizeFormatValue < 1024;
                boolean isTotalKB = totalSizeFormatValue < 1024;
                String sizeText = StringUtils.formatSize(sizeFormatValue) + (isKB ? "" : "B");
                String totalSizeText = StringUtils.formatSize(totalSizeFormatValue) + (isTotalKB ? "" : "B");
                return sizeText;
            }
        } else {
            PluginLog.debug(TAG, "getPrintablePluginDownloadedSize onLineInstance is null");
        }
        return "0MB";
    }


    /**
     * The percent is 100 × downloaded / total, truncated; the total prefers getDownloadTotalBytes
     * and falls back to pluginTotalSize. Example: 3,000,000 of 8,000,000 bytes gives 37.5,
     * truncated to 37. A zero or negative value on either side gives 0.
     */
    private int getDownloadPercent(OnLineInstance onLineInstance) {
        int percent = 0;
        long downSize = 0;
        long totalSize = 0;
        if (onLineInstance instanceof RelyOnPluginInstance) {
            onLineInstance = ((RelyOnPluginInstance) onLineInstance).mSelfInstance;
        }
        if (onLineInstance != null) {
            PluginLog.debug(TAG, "getDownProcess onLineInstance %s", onLineInstance);
            downSize = onLineInstance.getDownloadedBytes() > 0 ? onLineInstance.getDownloadedBytes() : 0;
            totalSize = onLineInstance.getDownloadTotalBytes() > 0 ? onLineInstance.getDownloadTotalBytes() :
                    onLineInstance.pluginTotalSize;
            if (totalSize > 0 && downSize > 0) {
                // Multiplying by 100f first makes this float division, so the ratio is not lost to
                // integer division and 100 × a large byte count cannot overflow a long.
                float downFloat = 100f * downSize / totalSize;
                percent = (int) downFloat;
            }
        }
        return percent;
    }

    @Override
    public void onClick(View v) {
        // The plugin is read from the presenter on each click, and nothing happens while none is
        // loaded.
        OnLineInstance onLineInstance = presenter.getPlugin();
        if (onLineInstance == null) return;

        if (v.getId() == R.id.plugin_state) {
            PluginLog.info(TAG, "onClick plugin state button plugin pkgName=%s, state=%s",
                    onLineInstance.packageName, onLineInstance.mPluginState.toString());
            // The paused look is applied before presenter.pauseDownload, so the label changes at
            // once; resuming does the same with the downloading look.
            if (onLineInstance.mPluginState instanceof DownloadingState) {
                //点击暂停下载
                updateDownloadPausedState(onLineInstance);
                presenter.pauseDownload();
                PluginDeliveryHelper.sendPluginInfo(onLineInstance.packageName, "plugin_pause");
            } else if (onLineInstance.mPluginState instanceof DownloadPausedState) {
                //恢复下载
                updateDownloadingState(onLineInstance);
                presenter.downloadPlugin();
                PluginDeliveryHelper.sendPluginInfo(onLineInstance.packageName, "plugin_continue");
            } else if (onLineInstance.mPluginState instanceof DownloadedState) {
                //安装
                presenter.installPlugin();
                PluginDeliveryHelper.sendPluginInfo(onLineInstance.packageName, "plugin_install");
            } else if (onLineInstance.mPluginState instanceof InstalledState) {
                // For an installed plugin the state button means uninstall: it opens the
                // confirmation dialog with action 0, and the uninstall itself runs only from
                // ActionCallback; the delivery event is sent before the user confirms.
                showUninstallConfirm(0);
                PluginDeliveryHelper.sendPluginInfo(onLineInstance.packageName, "plugin_uninstall");
            } else if (onLineInstance.mPluginState instanceof InstallFailedState) {
                //前三次检测,自动重新安装.第四次从头下载
                if (installRetryCount < 3 && onLineInstance.mPluginState.canInstall("manually install")) {
                    installRetryCount += 1;
                    presenter.installPlugin();
                } else {
                    //if install failed, should delete the old file
                    File downloadFile = new File(PluginConfig.getDownloadPath(onLineInstance.packageName));
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }
                    presenter.downloadPlugin();
                    installRetryCount = 0;
                }
                PluginDeliveryHelper.sendPluginInfo(onLineInstance.packageName, "plugin_install");
            } else {
                // Every state not matched above, for example UninstalledState or
                // DownloadFailedState, starts a download.
                presenter.downloadPlugin();
                PluginDeliveryHelper.sendPluginInfo(onLineInstance.packageName, "plugin_install");
            }
        } else if (v.getId() == R.id.plugin_switch_btn) {
            String pkgName = onLineInstance.packageName;
            // Only custom-service packages react: an enabled service opens the password check
            // dialog, a disabled one goes to showSetPwdDialog; the delivery event is plugin_on
            // when enabled and plugin_off otherwise.
            if (PluginServiceChecker.isCustomServicePackage(pkgName)) {
                boolean isEnabled = PluginServiceChecker.isCustomServiceAvailable(pkgName);
                PluginDeliveryHelper.sendPluginInfo(pkgName, isEnabled ? "plugin_on" : "plugin_off");
                if (isEnabled) {//如果开启了,点击后只能再验证密码才能关闭
                    PluginLog.info(TAG, "plugin %s is disabled, click switch btn to open it", onLineInstance.packageName);
                    showVerifyPwdDialog(onLineInstance);
                } else {//如果关闭了,点击后出设置密码框
                    showSetPwdDialog(onLineInstance);
                    PluginLog.info(TAG, "plugin %s is available, click switch btn to disable it", onLineInstance.packageName);
                }
            } else {
                PluginLog.info(TAG, "plugin %s is not custom service, click switch btn", onLineInstance.packageName);
            }
        } else if (v.getId() == R.id.plugin_start) {
            // The start button doubles as update: an upgrade instance means upgradePlugin,
            // otherwise launchPlugin.
            boolean isUpgrade = onLineInstance.getUpgradeInstance() != null;
            PluginDeliveryHelper.sendPluginInfo(onLineInstance.packageName, isUpgrade ? "plugin_upgrade" : "plugin_start");

            if (isUpgrade) presenter.upgradePlugin();
            else presenter.launchPlugin();
        }
    }

    /**
     * The dialog gets the package name under plugin_id and the display name under plugin_name, the
     * same keys as the set-password dialog.
     */
    private void showVerifyPwdDialog(OnLineInstance onLineInstance) {
        DialogFragment dialogFragment = new CustomServiceVerifyPwdDialog();

        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", onLineInstance.packageName);
        bundle.putString("plugin_name", onLineInstance.name);

        dialogFragment.setArguments(bundle);
        dialogFragment.show(activity.getSupportFragmentManager(), "VerifyPwdDialog");
    }

    private void showSetPwdDialog(OnLineInstance onLineInstance) {
        String pluginId = onLineInstance.packageName;
        // With no password set yet, the set-password dialog opens; otherwise the package is
        // enabled at once and a toast is shown, and the page is not redrawn here.
        if (CustomServiceController.isPasswordUnset()) {
            DialogFragment dialogFragment = new CustomServiceSetPwdDialog();

            Bundle bundle = new Bundle();
            bundle.putString("plugin_id", pluginId);
            bundle.putString("plugin_name", onLineInstance.name);

            dialogFragment.setArguments(bundle);
            dialogFragment.show(activity.getSupportFragmentManager(), "SetPwdDialog");
        } else {
            CustomServiceController.setEnabledForPackage(pluginId, true);
            String text = getString(R.string.plugin_hidden_service_tips, onLineInstance.name);
            ToastUtils.show(getActivity(), text, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void exitDetailPage() {
        PluginLog.error(TAG, "exitDetailPage");
        FragmentActivity activity = getActivity();
        if (activity instanceof PluginActivity) {
            ((PluginActivity) activity).goBackOrFinish();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Menu visibility depends on the pluginId argument, not on the instance: custom services hide
     * feedback and show the more menu, others the opposite. Without a title bar nothing changes,
     * including the title.
     */
    public void updateTitle(String title) {
        Titlebar titlebar = getTitleBar();
        if (titlebar != null) {
            titlebar.setTitle(title);
            boolean isCustomService = PluginServiceChecker.isCustomServicePackage(pluginId);
            if (isCustomService) {
                titlebar.setMenuVisibility(R.id.plugin_feedback, false);
                titlebar.setMenuVisibility(R.id.title_bar_dot_more, true);
            } else {
                titlebar.setMenuVisibility(R.id.plugin_feedback, true);
                titlebar.setMenuVisibility(R.id.title_bar_dot_more, false);
            }
        }
    }

    @Override
    public Activity getActivity2() {
        // Returns the cached activity once set; otherwise it stores and returns getActivity(),
        // which is null while the fragment is detached.
        if (activity == null) {
            this.activity = getActivity();
        }
        return activity;
    }

    public void showUninstallConfirm(int downloadState) {
        // downloadState becomes the callback's action; onClick passes 0, which ActionCallback
        // treats as uninstall. presenter.getPlugin() must be non-null here because its name is
        // read.
        PluginDownloadAndUninstallDialog dialog =
                new PluginDownloadAndUninstallDialog(activity, new ActionCallback(downloadState, this, presenter));
        dialog.show(downloadState, presenter.getPlugin().name);
    }

    /**
     * Static, and holds fragment and page only weakly, so the dialog holding it keeps neither
     * alive; each onAction reads both references again and skips the work if the one it needs is
     * gone.
     */
    private static class ActionCallback implements DownloadCallback {
        private WeakReference<PluginDetailPageFragment> fragmentRef;
        private WeakReference<PluginContract.PluginPage> pageRef;
        private int action;

        public ActionCallback(int action, PluginDetailPageFragment fragment, PluginContract.PluginPage page) {
            this.action = action;
            this.fragmentRef = new WeakReference<>(fragment);
            this.pageRef = new WeakReference<>(page);
        }

        @Override
        public void onAction(int flag) {
            PluginContract.PluginPage page = pageRef != null ? pageRef.get() : null;
            PluginDetailPageFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            switch (flag) {
                case 100:
                    // Flag 100 with action 0 calls uninstallPlugin only while the page still has a
                    // plugin. With action 1 it calls downloadPlugin. Other actions do nothing.
                    if (action == 0) {
                        if (page != null && page.getPlugin() != null) page.uninstallPlugin();
                    } else {
                        if (page != null && action == 1) {
                            page.downloadPlugin();
                        }
                    }
                    break;
                case 101:
                    // Flag 101 with action 1 redraws the basic info from the page's plugin; with
                    // action 0, as used by onClick, it does nothing.
                    if (action == 1 && fragment != null && page != null) {
                        fragment.updateBasicInfo(page.getPlugin());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //监听插件加载完成的广播,收到后退出详情页
    static class PluginLoadedReceiver extends BroadcastReceiver {
        /**
         * Weak, so a registered receiver does not keep a destroyed page alive; exitDetailPage is
         * called only while the view is still reachable.
         */
        WeakReference<PluginContract.PluginView> viewRef;

        PluginLoadedReceiver(PluginContract.PluginView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (ACTION_PLUGIN_LOADED.equals(intent.getAction())) {
                PluginLog.info(TAG, "自定义广播org.qiyi.pluginapp.action.TARGET_LOADED");
                if (viewRef != null) {
                    PluginContract.PluginView view = viewRef.get();
                    if (view != null) view.exitDetailPage();
                }
            }
        }
    }

    //    ==============Loading Delegate Method================//
    @Override
    public void showLoading() {
        finish();
    }

    @Override
    public void hideLoading() {
        hideEmptyView();
    }

    @Override
    public void showMessage(String msg) {
        // The message goes to the inherited showLoading(String) overload, not to a toast.
        showLoading(msg);
    }

    @Override
    public void showStatus(int status) {
        PluginLog.debug(TAG, "onError: ", status);

        // Status 1 removes the plugin through uninstallInvalidPlugin; 3 toasts a data error, only
        // while attached since getString needs the fragment, then exits; any other value shows the
        // not-in-list toast for pluginId and exits. The toasts use AppContext.appContext so they
        // can outlive the closing page.
        switch (status) {
            case 1:
                //删除plugin
                uninstallInvalidPlugin();
                break;
            case 3:
                //退出当前详情页
                if (isAdded()) {
                    ToastUtils.show(AppContext.appContext, getString(R.string.qyplugin_phone_download_error_data));
                }
                exitDetailPage();
                break;
            default:
                PluginHelper.showNotInListToast(AppContext.appContext, pluginId);
                exitDetailPage();
                break;
        }
    }

    private void uninstallInvalidPlugin() {
        OnLineInstance instance = presenter.getPlugin();
        // Without a plugin this returns before the toast and without exiting the page; otherwise
        // it uninstalls through PluginController only when the state allows it, and exits either
        // way.
        if (instance == null) return;

        PluginHelper.showNotInListToast(AppContext.appContext, instance.packageName);
        if (instance.mPluginState.canUninstall("uninstall fom PluginUtilsNew.invokePlugin")) {
            PluginController.getInstance().uninstallPlugin(instance, "uninstall fom PluginUtilsNew.invokePlugin");
        }
        exitDetailPage();
    }

    /**
     * 注册插件加载完成的广播
     */
    @Override
    public void refresh() {
        Activity activity = getActivity2();
        // Registers the receiver at most once per instance; later calls do nothing while
        // pluginReceiver is set.
        if (pluginReceiver == null && activity != null) {
            pluginReceiver = new PluginLoadedReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PLUGIN_LOADED);
            // From API 33 the flagged overload is used; RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps out of the receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                activity.registerReceiver(pluginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(pluginReceiver, filter);
            }
        }
    }

    private void unregisterPluginReceiver() {
        Activity activity = getActivity2();
        if (pluginReceiver != null && activity != null) {
            // unregisterReceiver throws when the receiver is not registered with that activity;
            // the exception is ignored and the field is cleared anyway, so a later refresh can
            // register again.
            try {
                activity.unregisterReceiver(pluginReceiver);
            } catch (Exception ignore) {
            }
            pluginReceiver = null;
        }
    }
}
