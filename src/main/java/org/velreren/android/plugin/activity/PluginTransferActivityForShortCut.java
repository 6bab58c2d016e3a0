/*
 * Acts as a go-between for home-screen shortcuts that open a plugin. It reads a plugin id from the
 * launching intent's extras and looks up that plugin's entry activity in
 * PluginSettings.activityMap. If the plugin's displayed online instance passes its minimum-version
 * check, it hands a copy of the intent to PluginStarter. Without an id, it may open the host home
 * screen by URI and then finishes. A dynamically registered PluginLoadedReceiver finishes this
 * activity when the plugin-loaded broadcast arrives, and onDestroy unregisters it.
 */
package org.velreren.android.plugin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.controller.IResearchStatisticsController;
import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginStarter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginTransferActivityForShortCut extends Activity {

    private PluginLoadedReceiver receiver;

    /**
     * Extras key holding the plugin id; the same id is later used as the package name of the
     * target ComponentName.
     */
    public static String ID_EXTRA_KEY = "id";

    /**
     * Id read by the most recent onNewIntent; it keeps its previous value when an intent has no
     * extras, and launchPlugin treats null as no plugin requested.
     */
    public String pluginId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginLog.log("PluginTAForShortCut", "onCreate");
        // Only a fresh creation replays the launching intent, so a recreation with saved state
        // does not start the plugin a second time.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginLog.log("PluginTAForShortCut", "onStart");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginLog.log("PluginTAForShortCut", "onNewIntent");
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                pluginId = org.velreren.basecore.utils.IntentUtils.getStringExtra(extras, ID_EXTRA_KEY);
            }
            PluginLog.log("PluginTAForShortCut", "pluginID:" + pluginId);
            launchPlugin(intent);
        }
    }

    /**
     * Creates at most one receiver per activity; from API 33 it is registered as not exported, so
     * other apps cannot deliver the action to it.
     */
    private void registerLoadedReceiver() {
        if (this.receiver == null) {
            this.receiver = new PluginLoadedReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("org.velreren.pluginapp.ACTION_PLUGIN_LOADED");
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.receiver, intentFilter);
            }
        }
    }

    /**
     * Exceptions from unregisterReceiver are ignored and the field is always cleared, so repeated
     * calls do nothing.
     */
    private void unregisterLoadedReceiver() {
        if (this.receiver != null) {
            try {
                unregisterReceiver(this.receiver);
            } catch (Exception e) {
            }
            this.receiver = null;
        }
    }

    /**
     * Works on a copy of the incoming intent so the shortcut's own extras reach the plugin; when
     * the id has no entry in activityMap nothing is started and the activity stays open.
     */
    public void launchPlugin(Intent intent) {
        if (pluginId != null) {
            String componentName = PluginSettings.activityMap.get(pluginId);
            if (componentName != null) {
                // Registered before the plugin is started, so a loaded broadcast sent during
                // startup can already finish this activity.
                registerLoadedReceiver();
                Intent launchIntent = new Intent(intent);
                ComponentName cn = new ComponentName(pluginId, componentName);
                launchIntent.putExtra("plugin_id", pluginId);
                // Writes true only when the flag is absent or false, so the forwarded intent
                // always ends up with the flag set to true.
                if(!org.velreren.basecore.utils.IntentUtils.getBooleanExtra(intent, "isFromH5AutoInstallPlugin", false)){
                    launchIntent.putExtra("isFromH5AutoInstallPlugin", true);
                }
                // setFlags replaces every flag copied from the incoming intent with NEW_TASK
                // alone.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This may call finish() when the plugin is already listed as running, yet the
                // readiness check and launch below still run.
                markShortcutIntent(launchIntent);
                // When the plugin is not ready, isPluginReady has already shown a toast, and the
                // activity closes without starting anything.
                if (isPluginReady()) {
                    launchIntent.setComponent(cn);
                    PluginStarter.startPlugin(this, launchIntent);
                } else {
                    PluginTransferActivityForShortCut.this.finish();
                }
            }
        } else {
            // With no id, the host home screen is opened by URI only when getTopActivity returns
            // null; the intent is limited to this package and clears the task.
            if(getTopActivity() == null) {
                Intent homeIntent = new Intent(Intent.ACTION_VIEW);
                homeIntent.setPackage(getPackageName());
                homeIntent.setData(Uri.parse("iqiyi://mobile/home"));
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
            }
            finish();
        }
    }

    /**
     * Ready means the controller has a displayed instance for pluginId, that instance has a
     * certainPlugin, and isSupportMinVersion() holds; otherwise the user is asked by toast to wait
     * for the upgrade and false is returned.
     */
    private boolean isPluginReady() {
        boolean result = true;
        OnLineInstance onLineInstance = PluginController.getInstance().getDisplayedInstance(pluginId);

        if(onLineInstance != null && onLineInstance.certainPlugin != null && onLineInstance.isSupportMinVersion()) {
            result = true;
        } else {
            ToastUtils.show(PluginTransferActivityForShortCut.this, "请等待插件升级完成之后再使用，谢谢！");
            result = false;
        }
        return result;
    }

    /**
     * Tags the intent as a shortcut launch and sets is_top from IPCPlugNative's plugin list. If
     * the plugin is absent, is_top is false, and need_clear_task is added when no top activity
     * exists. If the plugin is present, is_top is true and this activity finishes at once.
     */
    private void markShortcutIntent(Intent intent) {
        PluginLog.log("PluginTAForShortCut", "is from shortcut");
        intent.putExtra("is_from_shortcut", true);

        List<String> mPluginList = IPCPlugNative.getInstance().getPluginList();
        PluginLog.log("PluginTAForShortCut", "runningPluginPackage : " + mPluginList.toString());
        if (!mPluginList.contains(pluginId)) {
            if(getTopActivity() == null) {
                PluginLog.log("PluginTAForShortCut", "add CLEAR TASK flag");
                intent.putExtra("need_clear_task", true);
            }
            PluginLog.log("PluginTAForShortCut", "Is not in the top");
            intent.putExtra("is_top", false);
        } else {
            PluginLog.log("PluginTAForShortCut", "Is in the top");
            intent.putExtra("is_top", true);
            finish();
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a registered receiver does not keep a
     * finished activity reachable; on the plugin-loaded action it finishes the activity if it
     * still exists.
     */
    static class PluginLoadedReceiver extends BroadcastReceiver {
        WeakReference<Activity> activityRef;

        public PluginLoadedReceiver(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("org.velreren.pluginapp.ACTION_PLUGIN_LOADED".equals(intent.getAction())) {
                PluginLog.log("PluginTAForShortCut",
                        "自定义广播org.qiyi.pluginapp.action.TARGET_LOADED received");
                if (activityRef != null) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.logLifeCycle(this, "onResume");
        // Pairs with the IResearchStatisticsController.onPause call in onPause.
        IResearchStatisticsController.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logLifeCycle(this, "onPause");
        IResearchStatisticsController.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.logLifeCycle(this, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver that launchPlugin may have registered.
        unregisterLoadedReceiver();
        DebugLog.logLifeCycle(this, "onDestroy");

    }

    /**
     * Asks the client module for data using a ClientExBean built with code 99 and casts the result
     * to Activity; callers treat null as no activity on top.
     */
    private Activity getTopActivity() {
        return (Activity) CommunicationManager.getInstance().getClientModule().getDataFromModule(new ClientExBean(99));
    }
}
