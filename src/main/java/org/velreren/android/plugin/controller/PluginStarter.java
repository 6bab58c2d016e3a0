/*
 * Starts plugins from an intent. startPluginWithBean resolves the plugin id and reports the
 * attempt. It then launches the plugin directly, installs a built-in copy and launches it once
 * installed, or shows the install guide. launchPlugin fills an IPCBean with the package, intent
 * and current user, and hands it to the PluginAction registered for that package. goToPlugin and
 * goToPluginAction only build an intent with the needed extras and go through startPlugin. For
 * plugins outside the silent set, started from an Activity, a loading dialog is shown through one
 * shared main-thread handler. A show-loading broadcast or a three-second timeout takes it down.
 */
package org.velreren.android.plugin.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginActionRegistry;
import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.listener.PluginListenerStub;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * 统一的插件启动协议类，外边请统一通过PluginStarter来起插件
 * 
 */
public class PluginStarter {

    private static final String TAG = "PluginStarter";

    /**
     * One handler serves every start, so its dialog and context reference belong to the latest
     * showLoadingFlag call.
     */
    private static LoadingHandler loadingHandler;

    /**
     * Packages in this set start without the loading dialog.
     */
    private static final Set<String> silentPlugins = new HashSet<String>();

    static {
        silentPlugins.add("com.velreren.module.voice"); //插件跳转无loading
        silentPlugins.add("com.velreren.traffic");
        silentPlugins.add("domain.qiyi.dementor");
        silentPlugins.add("com.iqiyi.share");

        silentPlugins.add("tv.pps.bi.biplugin"); // bi

        loadingHandler = new LoadingHandler();
    }

    /**
     * plugin_id wins if set. Otherwise the intent's package is used, then its component's package.
     * A fallback value that is empty or equals the host app's own package becomes "", which
     * startPluginWithBean treats as no plugin.
     */
    private static String getPluginId(Context context, Intent intent) {
        String pluginId = intent.getStringExtra("plugin_id");
        if (TextUtils.isEmpty(pluginId)) {
            pluginId = intent.getPackage();
            if (TextUtils.isEmpty(pluginId)) {
                ComponentName cn = intent.getComponent();
                if (cn != null) {
                    pluginId = cn.getPackageName();
                }
            }

            if (TextUtils.isEmpty(pluginId) || TextUtils.equals(pluginId, context.getPackageName())) {
                pluginId = "";
            }
        }
        return pluginId;
    }

    
    
    /**
     * 启动插件
     */
    public static void startPlugin(Context context, Intent intent) {
        startPluginWithBean(context,intent,null);
    }
    
   
    /**
     * 启动插件，可以传入任意IPCBean类型,以传入null
     * @param context
     * @param intent
     * @param extBean IPCBean
     */
    public static void startPluginWithBean(Context context, Intent intent,IPCBean extBean){
        // 插件接口调用前检查下是否禁用
        if(intent == null || PluginHelper.isAllPluginDisabled()){
            PluginLog.log(TAG, "startPlugin but intent is null or plugin disabled!");
            return;
        }
        
        PluginLog.log(TAG, "startPlugin:" + intent);
        final String pluginId = getPluginId(context, intent);
        // Only ids that PluginSettings knows as plugin packages go further. Anything else is
        // logged and dropped without a dialog.
        if (!TextUtils.isEmpty(pluginId) && PluginSettings.isPluginPackage(pluginId)) {
            // 每次点击插件时，发送一次ARS数据
            PluginActions.reportPluginArs(context, pluginId);

            // Branches in order: no displayed instance or a version below the supported minimum
            // shows the install guide; a launchable state starts at once; an installable built-in
            // copy is installed and launched from the listener; anything else shows the install
            // guide.
            final OnLineInstance plugin = PluginController.getInstance().getDisplayedInstance(pluginId);
            if (plugin == null) {
                //弹框提示安装插件
                PluginLog.log(TAG, "startPlugin %s, but plugin not in the list, showInstallGuide", pluginId);
                PluginHelper.showInstallGuide(context, intent);
            } else if (!plugin.isSupportMinVersion()) {
                PluginLog.log(TAG, "startPlugin %s, but plugin is not compat, show InstallGuide, plugin version:%s, min support version: %s", plugin.packageName, plugin.plugin_ver, plugin.certainPlugin.getSupportMinVersion());
                //调用该插件但插件版本不支持的情况下，当做无该插件处理
                PluginHelper.showInstallGuide(context, intent);
            } else {
                if (plugin.mPluginState.canLaunch("launch from PluginUtilsNew.invokePlugin")) {
                    PluginLog.log(TAG, "startPlugin %s can launch and start directly!", plugin.packageName);
                    // 可以启动直接启动
                    launchPlugin(context, pluginId, intent, extBean);
                } else if (plugin.certainPlugin.containsBuildinInstance() && plugin.mPluginState.canInstall("install fom PluginUtilsNew.invokePlugin")) {
                    PluginLog.log(TAG, "startPlugin %s is buildin plugin so can install and start!", plugin.packageName);
                    // The listener reacts only to the same package whose instance compares equal
                    // by compareTo. It removes itself on the first state change it receives, so if
                    // that change does not allow launch, the plugin is not started later.
                    PluginController.getInstance().addListener(new PluginListenerStub() {
                        @Override
                        public boolean careAbout(OnLineInstance plugin2) {
                            return plugin.packageName.equals(plugin2.packageName) && plugin.compareTo(plugin2) == 0;
                        }

                        @Override
                        public void onPluginStateChanged(OnLineInstance plugin) {
                            PluginController.getInstance().removeListener(this);
                            // This plugin is the callback's parameter, which shadows the outer
                            // instance.
                            if (plugin.mPluginState.canLaunch("launch from PluginUtilsNew.invokePlugin")) {
                                PluginLog.log(TAG, "startPlugin %s is buildin plugin install success start it!", plugin.packageName);
                                // 安装成功后启动
                                launchPlugin(context, pluginId, intent,extBean);
                            }
                        }
                    });
                    // The listener is added before installPlugin, so a state change reported
                    // during the install call still reaches it.
                    PluginController.getInstance().installPlugin(plugin, "install fom PluginUtilsNew.invokePlugin");
                } else {
                    PluginLog.log(TAG, "startPlugin %s not buildin plugin and not install, so showInstallGuide!", plugin.packageName);
                    PluginHelper.showInstallGuide(context, intent);
                }
            }
        } else {
            PluginLog.log(TAG, "startPlugin will not launch popup window as the " + pluginId + " is empty or unavailable!");
        }
    
    }
    /**
     * 启动插件
     * @param context
     * @param pluginId
     * @param intent
     * @param extBean IPCBean
     */
    private static void launchPlugin(Context context, String pluginId, Intent intent,IPCBean extBean){
        // True means no loading dialog: either the package is in the silent set or the caller set
        // plugin_dialog_hidden.
        boolean needShowLoading = silentPlugins.contains(pluginId) || intent.getBooleanExtra("plugin_dialog_hidden", false);
        if (!needShowLoading) {
            showLoadingFlag(context, intent);
        }
        // 预处理一下
        PluginActions.preparePlugin(context, pluginId);
        
        // A caller-supplied bean keeps its other fields, but pakName, intent and ipcDataUser are
        // overwritten on every launch.
        if(extBean == null){
            extBean = new IPCBean();
        }
        extBean.pakName = pluginId;
        extBean.intent = intent;
        extBean.ipcDataUser = PluginHelper.buildUserInfo();

        // With no action registered for the id, nothing starts and the case is only logged.
        PluginAction action = PluginActionRegistry.getInstance().getAction(pluginId); 
        // 插件正常启动
        if(action != null ){
            PluginLog.log(TAG, "startPlugin %s and pluginAction is %s", pluginId, action.getClass().getSimpleName());
            action.onHandleIntent(context, intent, extBean);
        }else{
            PluginLog.log(TAG, "startPlugin %s but pluginAction is null", pluginId);
        }
    }
    
    /**
     * 启动插件中某个界面
     */
    public static void goToPlugin(Context context, String pluginPkgName, String jumpTab) {
        // The cast to Map selects the Map overload with no extra parameters.
        goToPluginWithParams(context,pluginPkgName,jumpTab,(Map<String,String>)null);
    }

    public static void goToPluginWithParams(Context context, String pluginPkgName, String jumpTab, Map<String, String> extraParams) {
        if (context == null || TextUtils.isEmpty(pluginPkgName)) {
            PluginLog.e(TAG, "pluginPkgName: " + pluginPkgName + " context: " + context + " just return!");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("plugin_id", pluginPkgName);
        intent.putExtra("plugin_intent_jump_extra", jumpTab);

        // Each entry is added as a String extra after plugin_id and the jump tab, so a key with
        // either of those names overwrites it.
        if (extraParams != null && extraParams.size() > 0) {
            PluginLog.e(TAG, "extraParams: " + extraParams.toString());
            Iterator<Map.Entry<String, String>> element = extraParams.entrySet().iterator();
            while (element.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) element.next();
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        PluginLog.e(TAG, "goToPlugin intent : " + intent.toString());
        startPlugin(context, intent);
    }

    /**
     * 启动插件中某个action对应的界面
     */
    public static void goToPluginAction(Context context, String pluginPkgName, String actionParams, String actionType) {
        if (context == null || TextUtils.isEmpty(pluginPkgName)) {
            PluginLog.e(TAG, "pluginPkgName: " + pluginPkgName + " context: " + context + " just return!");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("plugin_id", pluginPkgName);
        intent.putExtra("plugin_intent_action_type", actionType);
        intent.putExtra("plugin_intent_action_params", actionParams);

        startPlugin(context, intent);
    }

    /**
     * Only an Activity context gets the dialog. The receiver is registered on the application
     * context, and on API 33 and later it is flagged not exported, so only this app's broadcasts
     * reach it.
     */
    private static void showLoadingFlag(Context context, Intent intent) {
        if (context != null && context instanceof android.app.Activity) {
            PluginLog.log(TAG, "startPlugin register receive show_loading_flag");
            LoadingReceiver receiver = new LoadingReceiver();
            final Context appContext = context.getApplicationContext();
            if (Build.VERSION.SDK_INT >= 33) {
                appContext.registerReceiver(receiver, new IntentFilter("plugin_show_loading"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, new IntentFilter("plugin_show_loading"));
            }

            loadingHandler.setContext(context);
            // Message 0 shows the dialog after 300 ms. If the plugin sends its broadcast before
            // then, the receiver removes the message and no dialog appears.
            loadingHandler.sendEmptyMessageDelayed(0, 300);
            // After 3000 ms the receiver is unregistered, a pending show is cancelled and message
            // 1 dismisses the dialog. This also runs after a broadcast has already arrived: the
            // second unregister throws and is caught, and the extra message 1 finds nothing to
            // dismiss.
            loadingHandler.postDelayed((new Runnable() {
                @Override
                public void run() {
                    try {
                        PluginLog.log(TAG, "startPlugin unregister receive show_loading_flag");
                        appContext.unregisterReceiver(receiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (loadingHandler.hasMessages(0)) {
                        loadingHandler.removeMessages(0);
                    }

                    loadingHandler.sendEmptyMessage(1);
                }
            }), 3000);

            // The flag is written into the caller's intent, which launchPlugin passes to the
            // plugin action.
            intent.putExtra("plugin_show_loading", "true");
        }
    }

    private static class LoadingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PluginLog.e(TAG, "receive show_loading_flag");
            try {
                // The receiver unregisters itself on the first broadcast, so it handles at most
                // one.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (loadingHandler.hasMessages(0)) {
                loadingHandler.removeMessages(0);
            }

            loadingHandler.sendEmptyMessage(1);
        }
    }

    private static class LoadingHandler extends Handler {

        private org.velreren.basecore.widget.dialog.LoadingDialog dialog = null;
        /**
         * A weak reference, so the shared static handler does not keep the Activity alive once it
         * is gone.
         */
        WeakReference<Context> contextRef;

        private LoadingHandler() {
            // Bound to the main looper, so dialog work runs on the UI thread whichever thread
            // started the plugin.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows the dialog for the stored context. Message 1 dismisses it and clears
            // the reference, so a later message 0 finds no context and shows nothing.
            switch (msg.what) {
            case 0:
                showDialog(getContext());
                break;

            case 1:
                PluginLog.log(TAG, "startPlugin cancel dialog....");
                dismissDialog();
                contextRef = null;
                break;
            }
        }

        public void setContext(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        private Context getContext() {
            return contextRef != null ? contextRef.get() : null;
        }

        private void showDialog(Context context) {
            // No dialog is shown for a collected, non-Activity or finishing context.
            if (context == null || !(context instanceof android.app.Activity) || ((android.app.Activity) context).isFinishing()) return;
            try {
                PluginLog.log(TAG, "startPlugin show dialog....");
                dialog = new org.velreren.basecore.widget.dialog.LoadingDialog(context);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void dismissDialog() {
            try {
                Context context = getContext();
                // Dismissal needs the same Activity to still be alive. If it was collected or is
                // finishing, dismiss is skipped and the dialog field keeps its value.
                if (dialog != null && dialog.isShowing() && context != null
                    && (context instanceof android.app.Activity) && !((android.app.Activity) context).isFinishing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
