/*
 * Handles the show plugin. onHandleIntent keeps an intent that has its own action and otherwise
 * points it at the main page. It then sets the login flag and, when logged in, the auth cookie on
 * the bean before starting the plugin through IPCPlugNative. dispatch sends action 8193 to the
 * client module as ClientExBean 129 with the raw message and returns null, passing every other id
 * to PluginAction. bindPlugin binds with the intent stored on the bean, and onInit calls
 * exitPlugin for this package.
 */
package org.velreren.android.plugin.plugins.ishow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.launcher.PluginLauncher;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

public class IshowPlugin extends PluginAction {
    @Override
    public PluginDeliverData dispatch(String data) {
        int actionId = getActionId(data);
        PluginDeliverData result = null;
        switch (actionId) {
            case 8193:
                // A one-way request, so the result stays null for this id.
                queryPluginStatus(data);
                break;
            default:
                result = super.dispatch(data);
                break;
        }

        return result;
    }

    @Override
    public PluginDeliverData handleOtherAction(String data) {
        return super.handleOtherAction(data);
    }

    public void queryPluginStatus(String data) {
        CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
        Bundle bundle = new Bundle();
        // The whole message string goes under key "data", so the receiver sees more than the
        // action id.
        bundle.putString("data", data);
        ClientExBean clientExBean = new ClientExBean(129);
        clientExBean.bundle = bundle;
        channel.sendDataToModule(clientExBean);
    }

    @Override
    protected void onInit() {
        super.exitPlugin("com.iqiyi.ishow");
    }

    @Override
    protected String getPluginPackage() {
        return "com.iqiyi.ishow";
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean ipcBean) {
        // Only intents without an action get the main page component; an intent that carries an
        // action keeps its own target.
        if (StringUtils.isEmpty(intent.getAction())) {
            intent.setComponent(new ComponentName("com.iqiyi.ishow", "com.iqiyi.ishow.activity.MainPageActivity"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommunicationChannel channel = CommunicationManager.getInstance().getPassportModule();
        // The casts require request 100 to answer with a boolean and request 101 with a UserInfo.
        boolean isLogin = (boolean) channel.getDataFromModule(PassportExBean.obtain(100));
        ipcBean.isLogin = isLogin;
        ipcBean.pakName = "com.iqiyi.ishow";
        ipcBean.intent = intent;
        UserInfo user = (UserInfo) channel.getDataFromModule(PassportExBean.obtain(101));
        // The cookie is set only for a logged-in user with a login response; otherwise the bean's
        // existing cookie is left as it was.
        if (isLogin && user != null && user.getLoginResponse() != null) {
            ipcBean.cookieQencry = user.getLoginResponse().authcookie;
        }
        IPCPlugNative.getInstance().startPlugin(context, ipcBean);
    }

    @Override
    public void bindPlugin(Context context, ServiceConnection conn, IPCBean ipcBean, String action) {
        // Uses the intent that onHandleIntent stored on the bean; unlike the game center plugin,
        // no game or app-store data is copied first.
        PluginLauncher.bindService(context, ipcBean.intent, action);
    }
}
