/*
 * Launches the tickets plugin with the host's login state, user id and stored GPS string attached
 * to the IPC bean. When the plugin binds, the bean's IPC data is registered with the shared data
 * center before the intent is launched. dispatch and handleOtherAction call getActionId and then
 * defer entirely to the base class.
 */
package org.velreren.android.plugin.plugins.tickets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.location.GpsDefaults;
import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.PluginIpcManager;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.pluginlibrary.launcher.PluginLauncher;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * 购票插件action
 */
public class TicketsPluginAction extends PluginAction {

    @Override
    public PluginDeliverData dispatch(String paramString) {
        getActionId(paramString);
        return super.dispatch(paramString);
    }

    @Override
    public PluginDeliverData handleOtherAction(String msg) {
        getActionId(msg);
        return super.handleOtherAction(msg);
    }

    @Override
    protected void onInit() {
        // Passes this plugin's own package to the inherited exitPlugin during initialisation.
        super.exitPlugin("org.velreren.android.tickets");
    }

    @Override
    protected String getPluginPackage() {
        return "org.velreren.android.tickets";
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
        ComponentName componentName = intent.getComponent();
        // A caller's component is kept only if it already belongs to the tickets package.
        // Otherwise the intent falls back to TKInvokeService.
        if (componentName == null
                || !TextUtils.equals(componentName.getPackageName(),
                        "org.velreren.android.tickets")) {
            intent.setComponent(new ComponentName("org.velreren.android.tickets",
                    "org.velreren.android.tickets.activitys.TKInvokeService"));
        }
        bean.what = IPCPlugNative.PluginAction.START.ordinal();
        // 获取登录状态及相关数据
        CommunicationChannel communicationChannel = CommunicationManager.getInstance()
                .getChannel();

        // Both requests go through one CommunicationChannel. The code-100 result is cast to
        // Boolean and used as the login flag, and the code-101 result is cast to UserInfo.
        boolean isLogin = (Boolean) communicationChannel
                .request(PassportExBean.obtain(100));
        bean.isLogin = isLogin;

        bean.pakName = "org.velreren.android.tickets";
        UserInfo userinfo = (UserInfo) communicationChannel
                .request(PassportExBean.obtain(101));
        // userId is set only when the user is logged in and both the user and its login response
        // are non-null. Otherwise the bean keeps whatever userId it arrived with.
        if (isLogin && userinfo != null && userinfo.getLoginResponse() != null) {
            String userid = userinfo.getLoginResponse().userId;
            bean.userId = userid;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.intent = intent;
        // 获取GPS信息
        bean
            .gpsInfo = SharedPreferencesHelper.getString(context
                .getApplicationContext(), "PHONE_TICKETS_GPS_INFO", 
                   GpsDefaults.getDefault());
        // The GPS string read above falls back to GpsDefaults.getDefault() when nothing is stored
        // under that key. The bean is then started with every field filled.
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }

    @Override
    public void bindPlugin(Context context, final ServiceConnection conn,
                           IPCBean bean, String cls) {
        // The data center may be absent. In that case bean.ipcData is skipped, but the intent is
        // still launched.
        IPCDataCenter dataCenter = PluginIpcManager.getInstance().getDataCenter();
        if (dataCenter != null) {
            dataCenter.addData(bean.ipcData);
        }
        PluginLauncher.launch(context, bean.intent, cls);

    }
}
