/*
 * Shows a floating "back" layer when the app is opened by a link from another app, so the user can
 * return to that app. Lifecycle callbacks read each new activity's intent (content, deeplink or
 * action, package, sid). setPackageName and setSourceId call prepare, which parses per-source
 * settings on a JobRunner worker, either from a shared-preferences JSON array or from a config
 * file under the resource directory. updateInfo copies the matching settings into the shared
 * BackPopupInfo and posts to a main-looper Handler, which creates, reuses or dismisses the
 * BackPopupWindow over the current decor view. register must run first, or no activity events or
 * background broadcasts arrive.
 */
package org.velreren.context.back;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.job.JobRunner;
import org.velreren.basecore.utils.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.popup.BackPopupWindow;
import org.velreren.context.AppContext;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 第三方引流返回浮层显示逻辑管理
 */
public class BackPopLayerManager {

    private static final String TAG = "BackPopLayerManager";

    /**
     * The show (1) and info-update (3) messages both call showPopup when an anchor is set; dismiss
     * (2) closes the window.
     */
    private static final int MSG_SHOW_BACK_LAYER = 1;
    private static final int MSG_DISMISS_BACK_LAYER = 2;
    private static final int MSG_POP_INFO_UPDATE = 3;

    /**
     * Lazily created by getInstance; every caller shares the same configs, popupInfo and window.
     */
    private static BackPopLayerManager instance;

    /**
     * Stays true until a config array is fully parsed, so each early return or JSONException in
     * loadConfig causes another load on the next prepare.
     */
    private boolean needLoadConfig = true; //是否需要加载配置信息
    private boolean wasDismissed = false; //曾经是否被隐藏掉了
    /**
     * Copied from popupInfo.isAllowShow() after each intent or main-process sync; showIfAllowed
     * does nothing while it is false.
     */
    private boolean allowShow = false; // 是否允许显示返回浮层

    /**
     * Set only when a launch intent allows showing; matchesLaunchPage compares the current
     * activity against this name and its page type.
     */
    private String launchActivityName = ""; // 外链拉起进来的页面名字
    private String launchPageType = ""; //外链拉起的页面的页面类型

    /**
     * Decor view of the activity the layer should appear on; null means no show is wanted, and the
     * Handler skips showing.
     */
    private View anchorView;
    private String sourceId;
    private String packageName;
    private BackPopupCallback callback;

    private BackPopupWindow popupWindow;

    private BackPopupInfo popupInfo;
    /**
     * Each parsed entry is stored under both its sid and its package, so updateInfo can find it by
     * either key.
     */
    private Map<String, PopupConfig> configs;
    /**
     * Empty until prepare reads the "third_app_res_dir" preference; relative logo and background
     * paths resolve against it.
     */
    private String resDir; // 返回浮层资源文件所在路径
    private LifecycleCallbacks lifecycleCallbacks;

    /**
     * PopupWindow弹层显示状态回调
     */
    public interface BackPopupCallback {
        void onCloseClick(View v);

        void onBackClick(View v);

        void onPopupShown();

        void onPopupDismissed();
    }

    /**
     * Bound to the main looper so that updateInfo, which can run on the JobRunner worker, has all
     * window work done on the UI thread. A message is checked against anchorView only when it is
     * handled, so a dismiss that clears the anchor first cancels an earlier show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_BACK_LAYER:
                    DebugLog.v(TAG, "receive MSG_SHOW_BACK_LAYER");
                    if (anchorView != null) {
                        showPopup();
                    }
                    break;
                case MSG_DISMISS_BACK_LAYER:
                    DebugLog.v(TAG, "receive MSG_DISMISS_BACK_LAYER");
                    dismissPopupWindow();
                    break;
                case MSG_POP_INFO_UPDATE:
                    DebugLog.v(TAG, "receive MSG_POP_INFO_UPDATE");
                    if (anchorView != null) {
                        showPopup();
                    }
                    break;
            }
        }
    };

    /**
     * 从后台更新的配置信息
     */
    private class PopupConfig {
        /**
         * Falls back to packageName in loadConfig when the entry has no sid.
         */
        String sourceId;
        String packageName;
        String backgroundPath;
        String logoPath;
        String content;
        /**
         * Default used when the entry has no show_close; loadConfig treats only the string "1" as
         * true.
         */
        boolean showClose = true; //默认值
        /**
         * When true, the layer may appear on every page and follows activity resume and pause.
         */
        boolean displayPage = false; //默认值
    }

    private static abstract class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    }

    private BackPopLayerManager() {
        popupInfo = new BackPopupInfo();
        configs = new HashMap<>();
        lifecycleCallbacks = new LifecycleCallbacks() {
            // Makes the main-process sync happen once per process, on the first activity created
            // in a plugin process.
            private boolean initialized = false;

            private boolean isDisplayPage() {
                return popupInfo.displayPage;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                DebugLog.v(TAG, "onActivityCreated");
                // Runs for every created activity, so any activity opened by an external link can
                // set launch data.
                handleIntent(activity, activity.getIntent());
                if (!initialized && AppContext.isPluginProcess(activity)) {
                    syncFromMainProcess(activity);
                    initialized = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                DebugLog.v(TAG, "onActivityResumed");
                // The popupInfo flag is read at each event, so it tracks the latest config applied
                // by updateInfo.
                if (isDisplayPage()) {
                    // An empty page type is passed, but showIfAllowed ignores it whenever
                    // displayPage is true, which is the only case this line runs.
                    showIfAllowed(activity, "");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DebugLog.v(TAG, "onActivityPaused");
                if (isDisplayPage()) {
                    // Passes pageChanged = true, so the layer is removed even in global display
                    // mode; the next resume re-attaches it.
                    hideOnPause();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
    }

    /**
     * Creates the instance on first call with no locking.
     */
    public static BackPopLayerManager getInstance() {
        if (instance == null) {
            instance = new BackPopLayerManager();
        }
        return instance;
    }

    public BackPopupInfo getPopupInfo() {
        return popupInfo;
    }

    /** Follows the app's activities and its going to background; called once at the app's start. */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        IntentFilter filter = new IntentFilter("com.velreren.video.action.ENTER_BACKGROUND");
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(enterBackgroundReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(enterBackgroundReceiver, filter);
        }
    }

    /**
     * 进入后台广播接收器
     */
    private final BroadcastReceiver enterBackgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A background transition both closes the window and clears the source, so the layer
            // does not come back until a new launch supplies a source again.
            if ("com.velreren.video.action.ENTER_BACKGROUND".equals(intent.getAction())) {
                dismissPopupWindow();
                resetState();
            }
        }

    };

    /**
     * 加载返回浮层配置信息
     */
    public void prepare(Context context) {
        // Re-read on every call, so a changed directory preference takes effect for the file path
        // and image lookups.
        resDir = resolveResDir(SharedPreferencesHelper.getString(context, "third_app_res_dir", ""));
        DebugLog.v(TAG, "prepare data, res dir=", resDir);
        if (needLoadConfig) {
            // Parsing and image decoding run on a JobRunner worker. updateInfo then reaches the UI
            // through the Handler.
            JobRunner.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadConfig(context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, "BackPopLayerManager");

        } else {
            updateInfo();
        }
    }

    /**
     * 加载配置文件
     *
     * @throws JSONException
     */
    private void loadConfig(Context context) throws JSONException {
        String json = SharedPreferencesHelper.getString(context, "third_app_float_json", "");
        JSONArray array;
        // A non-empty preference value takes priority; the file under resDir is read only when
        // that value is empty.
        if (TextUtils.isEmpty(json)) { //如果通过融合开关获取的json为空，则从老旧的本地文件中获取
            DebugLog.v(TAG, "json from fusion switch is empty, load from old local data");
            File dir = new File(resDir);
            if (!dir.exists() || !dir.isDirectory()) {
                DebugLog.v(TAG, "res dir not exist or not a directory, ", dir);
                // Still calls updateInfo so popupInfo is refreshed and shown with the intent data
                // alone.
                updateInfo();
                return;
            }
            File jsonFile = new File(dir, "third_app_config");
            if (!jsonFile.exists() || !jsonFile.isFile()) {
                DebugLog.v(TAG, "json file not exist or not a file");
                updateInfo();
                return;
            }
            json = FileUtils.readFileAsString(jsonFile.getAbsolutePath());
            if (TextUtils.isEmpty(json)) {
                DebugLog.v(TAG, "json config is empty, just return");
                updateInfo();
                return;
            }
            JSONObject root = new JSONObject(json);
            array = root.optJSONArray("back_3rdapp");
            if (array == null) {
                DebugLog.v(TAG, "json config has no array, just return");
                updateInfo();
                return;
            }
        } else {
            array = new JSONArray(json);
        }
        DebugLog.v(TAG, "parse json data start......");
        // Entries that are not JSON objects are skipped. A later entry with the same sid or
        // package replaces an earlier one.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                PopupConfig config = new PopupConfig();
                config.sourceId = object.optString("sid", "");
                config.packageName = object.optString("package", "");
                config.backgroundPath = object.optString("background", "");
                config.logoPath = object.optString("logo", "");
                config.content = object.optString("content", "");
                // Only "1" counts as true. For example "true" or "0" gives false, and a missing
                // key gives show_close true and display_page false.
                config.showClose = object.optString("show_close", "1").equals("1");
                config.displayPage = object.optString("display_page", "0").equals("1");

                if (TextUtils.isEmpty(config.sourceId)) {
                    config.sourceId = config.packageName;
                }
                if (!TextUtils.isEmpty(config.sourceId)) {
                    // For {"package":"com.a"} with no sid, both puts use the key "com.a", so the
                    // entry is stored once.
                    configs.put(config.sourceId, config);
                }
                if (!TextUtils.isEmpty(config.packageName)) {
                    configs.put(config.packageName, config);
                }
            }
        }
        needLoadConfig = false;
        DebugLog.v(TAG, "parse json data end......");
        updateInfo();
    }

    /**
     * Prefers a "thirdapp" subdirectory when it exists. For example "/data/res" becomes
     * "/data/res/thirdapp" if that directory exists, and stays "/data/res" otherwise.
     */
    private String resolveResDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        File file = new File(dir, "thirdapp");
        if (file.exists() && file.isDirectory()) {
            return file.getAbsolutePath();
        }
        return dir;
    }

    /**
     * 更新popupInfo的弹层具体信息
     */
    private void updateInfo() {
        // Without a source there is nothing to look up, and no update message is posted.
        if (TextUtils.isEmpty(sourceId)) {
            DebugLog.v(TAG, "mSourceId is emtpy, no need to update backPopInfo");
            return;
        }
        PopupConfig config = configs.get(sourceId);
        if (config == null) {
            // Covers a sid that was never configured while its package was.
            config = configs.get(packageName); //再使用包名验证一次
        }
        if (config != null) {
            if (!TextUtils.isEmpty(config.packageName)) {
                popupInfo.setPackageName(config.packageName);
            }
            popupInfo.setContent(config.content);
            //load images and assign to popupInfo
            if (!TextUtils.isEmpty(config.logoPath) && config.logoPath
                    .startsWith("http")) {
                popupInfo.setLogoUrl(config.logoPath);
            } else {
                File logo = new File(resDir, config.logoPath);
                if (logo.exists() && logo.isFile()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(logo.getAbsolutePath());
                    if (bitmap != null) {
                        popupInfo.setLogoDrawable(new BitmapDrawable(bitmap));
                    }
                }
            }
            // The background is always a local file. When it is missing or cannot be decoded,
            // nothing is assigned.
            File background = new File(resDir, config.backgroundPath);
            if (background.exists() && background.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(background.getAbsolutePath());
                if (bitmap != null) {
                    popupInfo.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
            //后台控制逻辑
            popupInfo.showClose = config.showClose;
            popupInfo.displayPage = config.displayPage;
        }
        DebugLog.v(TAG, "updateBackPopInfo end, ", popupInfo.toString());
        // Posted even when no config matched, so an attached anchor shows the layer with the
        // intent data alone.
        handler.sendEmptyMessage(MSG_POP_INFO_UPDATE);
    }

    /**
     * 从主进程同步返回浮层的数据
     */
    private void syncFromMainProcess(Context context) {
        // Reads the main process's BackPopupInfo through the content provider, which handleIntent
        // notifies in the main process.
        BackPopupInfo mainPopupInfo = (BackPopupInfo) QyContextProvider.obtainData(context, "backpop_info");
        if (mainPopupInfo != null) {
            DebugLog.v(TAG, "update backpop info from main process");
            Context host = ContextUtils.getHostContext(context);
            String deeplink = mainPopupInfo.deeplink;
            String packageName = mainPopupInfo.content;
            String content = mainPopupInfo.packageName;
            String sourceId = mainPopupInfo.sourceId;
            if (!StringUtils.isEmpty(deeplink) && !StringUtils.isEmpty(packageName)) {
                setDeeplinkAndContent(deeplink, packageName);
            }
            if (!StringUtils.isEmpty(content) || !StringUtils.isEmpty(sourceId)) {
                setPackageName(host, content);
                setSourceId(host, sourceId);
                setDeeplink(deeplink);
            }
            // Showing permission in this process follows the synced data, not a launch intent of
            // its own.
            allowShow = popupInfo.isAllowShow();
        }
    }


    /**
     * 处理来自于客户端跳转的Intent
     */
    public void handleIntent(Activity activity, Intent intent) {
        // Only intents carrying a data URI are considered, so ordinary activity starts leave the
        // state unchanged.
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        // getQueryParameter throws UnsupportedOperationException for non-hierarchical URIs such as
        // "mailto:x", which this catch absorbs.
        try {
            String content = data.getQueryParameter("content");
            String deeplink = data.getQueryParameter("deeplink");
            if (TextUtils.isEmpty(deeplink)) {
                deeplink = data.getQueryParameter("action");
            }
            String packageName = data.getQueryParameter("package");
            String sourceId = data.getQueryParameter("sid");
            // Deeplink and content are applied only as a pair.
            if (!StringUtils.isEmpty(deeplink) && !StringUtils.isEmpty(content)) {
                setDeeplinkAndContent(deeplink, content);
            }
            if (!StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sourceId)) {
                // Package goes first: if no source is set yet it becomes the sid. A non-empty sid
                // then replaces it, and each setter runs prepare.
                setPackageName(activity, packageName);
                setSourceId(activity, sourceId);
                setDeeplink(deeplink);
            }
            allowShow = popupInfo.isAllowShow();
            if (allowShow) {
                launchActivityName = activity.getClass().getName();
                launchPageType = resolvePageType(launchActivityName);
                // Notifies observers of the "backpop_info" URI so other processes can sync the new
                // launch data.
                if (AppContext.isMainProcess(activity)) {
                    activity.getContentResolver()
                            .notifyChange(QyContextProvider.buildUri(activity, "backpop_info"), null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the launching activity's class name to a page category. For example
     * "a.b.PlayerActivity" gives "Player", "a.WebViewActivity" gives "Webview", and "a.Other"
     * gives "".
     */
    private String resolvePageType(String launchActivityName) {
        if (TextUtils.isEmpty(launchActivityName)) {
            return "";
        }
        if (launchActivityName.endsWith("PlayerActivity")) {
            return "Player";
        }
        if (launchActivityName.endsWith("MainActivity")) {
            return "Home";
        }
        if (launchActivityName.toLowerCase().contains("webview") || launchActivityName.endsWith("ADActivity")) {
            return "Webview";
        }
        return "";
    }

    /**
     * An empty sid is ignored, so an existing source is never cleared here; resetState is what
     * clears it.
     */
    public void setSourceId(Context context, String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            DebugLog.v(TAG, "sourceId is empty then return");
            return;
        }
        this.sourceId = sourceId;
        popupInfo.setSourceId(sourceId);
        prepare(context);
    }

    /**
     * Also makes the package the source when none is set yet, so lookups work for links that carry
     * no sid.
     */
    public void setPackageName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            DebugLog.v(TAG, "packageName is empty then return");
            return;
        }
        this.packageName = packageName;
        popupInfo.setPackageName(packageName);
        if (TextUtils.isEmpty(sourceId)) {
            setSourceId(context, packageName);
        } else {
            prepare(context);
        }
    }

    public void setDeeplink(String deeplink) {
        popupInfo.setDeeplink(deeplink);
    }

    public void setDeeplinkAndContent(String deeplink, String content) {
        popupInfo.setDeeplink(deeplink);
        popupInfo.setContent(content);
    }

    /**
     * For page-bound layers, launchPageType is compared with the page type recorded at launch.
     */
    public void showIfAllowed(Activity activity, String launchPageType) {
        if (!allowShow) {
            DebugLog.v(TAG, "mAllowShow is false, disable it");
            return;
        }
        View content = activity.getWindow().getDecorView();
        if (popupInfo.displayPage) { // 支持全局显示，直接显示就OK
            attachAnchor(content);
        } else {
            String currentActivityName = activity.getClass().getName();
            if (matchesLaunchPage(currentActivityName, launchPageType)) {
                attachAnchor(content);
            } else {
                DebugLog.v(TAG, "launchPage is not same, do not show");
            }
        }
    }

    /**
     * Matches on the exact launching class, or on a page-type match once a launch activity is
     * known. For example, with a recorded type of "" and the argument "", the second clause is
     * true for any activity.
     */
    private boolean matchesLaunchPage(String currentActivityName, String launchPageType) {
        return TextUtils.equals(currentActivityName, launchActivityName)
                || (!TextUtils.isEmpty(launchActivityName) && TextUtils.equals(launchPageType, this.launchPageType));
    }

    /**
     * update anchor view, check popup window change
     */
    public void attachAnchor(View view) {
        anchorView = view;
        handler.sendEmptyMessage(MSG_SHOW_BACK_LAYER);
    }

    public void hideOnPause() {
        dismissPopup(true);
    }

    /**
     * With displayPage true, only a page change (pageChanged true) removes the layer.
     */
    public void dismissPopup(boolean pageChanged) {
        //for display in page situation do not dismiss, except for the page has changed
        boolean shouldDismiss = pageChanged || !popupInfo.displayPage;
        if (shouldDismiss) {
            // Clearing the anchor before posting makes any show message still queued skip showing.
            anchorView = null;
            handler.sendEmptyMessage(MSG_DISMISS_BACK_LAYER);
        } else {
            DebugLog.v(TAG, "cannot dismiss due to global show");
        }
    }

    /**
     * request show popup
     */
    private void showPopup() {
        boolean isDismiss = true;
        // An existing window is kept only if it is showing in the same root view as the new
        // anchor. Otherwise it is dismissed and cleared so bindPopupWindow creates one for the
        // new root.
        if (popupWindow != null && popupWindow.isShowing()) {
            View layer = popupWindow.getContentRootView();
            if (anchorView.getRootView() == layer) {
                isDismiss = false;
            }
        }
        if (isDismiss) {
            dismissPopupWindow();
            popupWindow = null;
        } else {
            DebugLog.v(TAG, "popupwindow is already display in window, just update");
        }
        // Nothing is shown when popupInfo is not valid. A window that matched the root above stays
        // as it is.
        if (popupInfo.isValid()) {
            bindPopupWindow(anchorView.getRootView());
            // The show is deferred to the anchor's UI queue, which runs once the view is attached.
            // The isShowing check keeps a reused window from being shown twice.
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && !popupWindow.isShowing()) {
                        DebugLog.v(TAG, "show popupwindow");
                        popupWindow.show();
                        wasDismissed = false;
                        if (callback != null) {
                            callback.onPopupShown();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reuses the current window if showPopup kept it, and refreshes all of its content from
     * popupInfo.
     */
    private void bindPopupWindow(View view) {
        if (popupWindow == null) {
            popupWindow = new BackPopupWindow(view);
        }
        popupWindow.setContent(popupInfo.content);
        // A logo URL takes priority over a decoded logo drawable.
        if (!TextUtils.isEmpty(popupInfo.logoUrl)) {
            popupWindow.setLogoUrl(popupInfo.logoUrl);
        } else {
            popupWindow.setLogo(popupInfo.logoDrawable);
        }
        popupWindow.setBackground(popupInfo.backgroundDrawable);
        popupWindow.setShowClose(popupInfo.showClose);
        // Closing resets the source, so the layer stays hidden on later resumes until a new launch
        // sets it again.
        popupWindow.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCloseClick(v);
                }
                dismissPopupWindow();
                resetState();
            }
        });
        popupWindow.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performBack runs before the reset clears popupInfo.
                popupInfo.performBack(v.getContext());
                if (callback != null) {
                    callback.onBackClick(v);
                }
                dismissPopupWindow();
                resetState();
            }
        });
    }

    /**
     * Does nothing when no window is showing, so dismissal callbacks fire only for a window that
     * was actually shown.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            DebugLog.v(TAG, "dismiss popupWindow");
            popupWindow.dismiss();
            wasDismissed = true;
            // Dropping the reference makes the next show build a fresh window for the current root
            // view.
            popupWindow = null;
            if (callback != null) {
                callback.onPopupDismissed();
            }
        }
    }

    /**
     * restore field to the original state
     */
    private void resetState() {
        anchorView = null;
        popupInfo.reset();
        sourceId = "";
        packageName = "";
        callback = null;
    }

}
