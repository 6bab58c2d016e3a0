/*
 * Routes requests for the game center plugin. onHandleIntent aims the intent at the plugin's
 * transfer service and fills the IPCBean with the login flag, the auth cookie, the app-store data
 * and any Game extra. It then asks IPCPlugNative to start the plugin, and bindPlugin later binds
 * to that same stored intent. dispatch reads an action id from the message string, handles four
 * ids itself and hands every other id to PluginAction. Action 40961 registers a
 * PluginStateListener with PluginController, which then pushes each state change of the watched
 * webview package back to the game center as action 40963.
 */
package org.velreren.android.plugin.plugins.gamecenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginDeliverTransport;
import org.velreren.android.plugin.common.data.PluginKeyValueData;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.PluginIpcManager;
import org.velreren.android.plugin.plugins.appstore.AppStoreCenter;
import org.velreren.android.plugin.plugins.appstore.AppStoreLauncher;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.launcher.PluginLauncher;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginObserver;

public class GameCenterPlugin extends PluginAction {
    @Override
    protected void onInit() {
    }

    @Override
    protected String getPluginPackage() {
        return "com.velreren.gamecenter";
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean ipcBean) {
        // The component is a service inside the plugin package; this intent object is kept in
        // ipcBean.intent and reused by bindPlugin for PluginLauncher.bindService.
        intent.setComponent(new ComponentName("com.velreren.gamecenter", "com.velreren.gamecenter.TransferService"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommunicationChannel channel = CommunicationManager.getInstance().getPassportModule();
        // The casts require the passport channel to answer request 101 with a UserInfo and request
        // 100 with a boolean login flag.
        UserInfo user = (UserInfo) channel.getDataFromModule(PassportExBean.obtain(101));
        boolean isLogin = (boolean) channel.getDataFromModule(PassportExBean.obtain(100));
        // The cookie is copied only when the user is logged in and a login response exists;
        // otherwise cookieQencry keeps whatever value the incoming bean already had.
        if (isLogin && user != null && user.getLoginResponse() != null) {
            ipcBean.cookieQencry = user.getLoginResponse().authcookie;
        }
        ipcBean.pakName = "com.velreren.gamecenter";
        ipcBean.intent = intent;
        // The ordinal of START is what gets sent, so reordering that enum changes the value the
        // plugin side receives.
        ipcBean.what = IPCPlugNative.PluginAction.START.ordinal();
        ipcBean.isLogin = isLogin;
        // This app-store snapshot is read back in bindPlugin and pushed into the IPCDataCenter.
        ipcBean.ipcData4Appstore = AppStoreLauncher.getAppStoreData();
        ipcBean.intent = intent;
        if (intent.getExtras() != null && intent.getExtras().get("game") != null) {
            // The intent's Game extra is used only when the bean has no game yet, so a game the
            // caller already set wins.
            if (ipcBean.game == null) {
                ipcBean.game = (Game) intent.getExtras().get("game");
            }
        }
        IPCPlugNative.getInstance().startPlugin(context, ipcBean);
    }

    @Override
    public PluginDeliverData dispatch(String data) {
        PluginLog.log("GameCenterPluginAction", "Falcon  handlerMessage data :" + data);
        PluginDeliverData result = null;
        // getActionId pulls the id out of the raw message; an id with no case below goes to the
        // base dispatch.
        int actionId = getActionId(data);
        switch (actionId) {
            case 40961:
                // Only 40961 and 32772 produce a reply; the two falcon cases only trigger
                // FalconHelper and leave the result null.
                result = registerStateListener();
                break;
            case 32772:
                result = queryFullScreenState();
                break;
            case 40962:
                handleFalconInstallComplete();
                break;
            case 40964:
                handleFalconDownload();
                break;
            default:
                result = super.dispatch(data);
        }
        return result;
    }

    /* 注册 falcon 插件状态监听，并返回安装信息 */
    private PluginDeliverData registerStateListener() {
        // Each call adds a fresh listener, so repeated 40961 messages leave several registered,
        // and each one forwards the same state changes.
        PluginController.getInstance().addListener(new PluginStateListener());
        PluginDeliverData deliverData = new PluginDeliverData();
        PluginKeyValueData kv = new PluginKeyValueData(40961);
        kv.setValue(org.velreren.android.plugin.plugins.falcon.FalconHelper.getInstallInfo());
        deliverData.setData(kv.toJson());
        return deliverData;
    }

    private PluginDeliverData queryFullScreenState() {
        boolean isFullScreen = (boolean) CommunicationManager.getInstance().getPlayerModule().getDataFromModule(PlayerExBean.obtain(215));
        PluginDeliverData deliverData = new PluginDeliverData();
        PluginKeyValueData kv = new PluginKeyValueData(32772);
        // The flag travels as a string, e.g. a full-screen player gives "1" and a normal one gives
        // "0".
        kv.setValue(String.valueOf(isFullScreen ? 1 : 0));
        deliverData.setData(kv.toJson());
        PluginLog.log("GameCenterPluginAction", "isPlayerFullScreen:" + kv.toJson());
        return deliverData;
    }

    private void handleFalconInstallComplete() {
        org.velreren.android.plugin.plugins.falcon.FalconHelper.onInstallComplete();
    }

    private void handleFalconDownload() {
        org.velreren.android.plugin.plugins.falcon.FalconHelper.downloadFalcon();
    }

    @Override
    public void bindPlugin(Context context, ServiceConnection conn, IPCBean ipcBean, String action) {
        // A null bean game leaves whatever AppStoreCenter held before untouched.
        if (ipcBean.game != null) {
            AppStoreCenter.setGame(ipcBean.game);
        }
        IPCDataCenter dataCenter = PluginIpcManager.getInstance().getDataCenter();
        // When no data center exists the app-store data is simply not stored, and binding still
        // goes ahead.
        if (dataCenter != null) {
            dataCenter.setIpcData4Appstore(ipcBean.ipcData4Appstore);
        }
        // Binds with the intent that onHandleIntent stored, so that method must have run on this
        // bean first.
        PluginLauncher.bindService(context, ipcBean.intent, action);
    }

    /**
     * 回调只针对 falcon 这个插件
     */
    private static class PluginStateListener implements PluginObserver {
        /**
         * The only package careAbout accepts; state changes of any other plugin never reach
         * onPluginStateChanged through this listener.
         */
        private final String falconWebviewPackage = "com.iqiyi.falcon.webview";

        @Override
        public void onPluginListFetched(boolean success, Map<String, CertainPlugin> result) {

        }

        @Override
        public boolean careAbout(OnLineInstance onLineInstance) {
            // A null instance or an empty package name is rejected before the exact name match.
            return null != onLineInstance
                    && !TextUtils.isEmpty(onLineInstance.packageName)
                    && TextUtils.equals(onLineInstance.packageName, falconWebviewPackage);

        }

        /*
         * PluginState 变化后回调，把新状态发给 gamecenter 插件
         */
        @Override
        public void onPluginStateChanged(OnLineInstance changedInstance) {
            if (null != changedInstance) {
                PluginDeliverTransport transport = new PluginDeliverTransport();
                PluginDeliverData data = new PluginDeliverData();
                // The reply is addressed to the game center package under action 40963, with a
                // JSON payload like {"plugin_state": level} taken from mStateLevel.
                data.setPkg("com.velreren.gamecenter");
                PluginKeyValueData kv = new PluginKeyValueData(40963);
                JSONObject jo = new JSONObject();
                try {
                    PluginLog.log("GameCenterPluginAction", "Falcon changedInstance.mPluginState :" + changedInstance.mPluginState);
                    jo.putOpt("plugin_state", changedInstance.mPluginState.mStateLevel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                kv.setValue(jo.toString());
                data.setData(kv.toJson());
                // AppContext supplies the application context because the listener holds no
                // Context of its own.
                transport.deliverToPlugin(AppContext.appContext, data);
            }
        }

        @Override
        public void onPluginListChanged(Map<String, CertainPlugin> changedPluginList) {
        }
    }
}
