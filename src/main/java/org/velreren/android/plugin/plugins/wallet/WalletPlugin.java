/*
 * Plugin action for the wallet module. onHandleIntent opens the wallet's transparent activity
 * through IPCPlugNative. dispatch routes action ids read from the incoming string: two are
 * forwarded to the client communication module as ClientExBean messages carrying the raw string. A
 * third is answered synchronously with a token looked up through the SAPI account service and
 * wrapped as key-value JSON. Every id also or instead reaches the base dispatch.
 */
package org.velreren.android.plugin.plugins.wallet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.SapiResult;

import java.util.LinkedList;
import java.util.Map;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.data.PluginKeyValueData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.CommunicationManager;

public class WalletPlugin extends PluginAction {
    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
        intent.setComponent(new ComponentName("com.velreren.plugin.wallet",
                "com.velreren.plugin.wallet.activity.TransparentActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.velreren.plugin.wallet";
        bean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }
    @Override
    protected void onInit() {

    }

    @Override
    public PluginDeliverData dispatch(String zip) {
        PluginDeliverData data = null;
        // Looked up on every dispatch call, including ids that never send through it.
        ICommunication mMessageEventModuleChannel = CommunicationManager.getInstance().getClientModule();
        switch (getActionId(zip)) {
            case 24577:
                // The whole incoming string goes under key "data"; 24577 becomes a ClientExBean of
                // type 117 and 24578 one of type 118, otherwise the two branches are identical.
                Bundle bundle = new Bundle();
                bundle.putString("data", zip);
                ClientExBean clientExBean = new ClientExBean(117);
                clientExBean.bundle = bundle;
                mMessageEventModuleChannel.sendData(clientExBean);
                break;
            case 24578:
                Bundle bundle2 = new Bundle();
                bundle2.putString("data", zip);
                ClientExBean clientExBean2 = new ClientExBean(118);
                clientExBean2.bundle = bundle2;
                mMessageEventModuleChannel.sendData(clientExBean2);
                break;
            case 24585:
                // After building the reply, control falls through so the base dispatch also sees
                // this action, and its return value is not used.
                data = queryPluginStatus(zip);
                // falls through to the default handling
            default:
                super.dispatch(zip);
                break;
        }
        // Only the 24585 path sets data, so every other action id returns null from here.
        return data;
    }


    /**
     * Builds the reply as id 24585: the key-value data is parsed from the incoming string, its
     * value is used as the tpl for the token lookup, and the token replaces that value before the
     * pair is serialized to JSON.
     */
    private PluginDeliverData queryPluginStatus(String zip) {
        PluginDeliverData deliverData = new PluginDeliverData();
        PluginKeyValueData data = new PluginKeyValueData(24585, zip);
        String tpl = queryPluginInfo(data.getValue());
        data.setValue(tpl);
        deliverData.setData(data.toJson());
        return deliverData;
    }

    /**
     * Reads the bduss session and asks the account service for the stoken of this single tpl,
     * taking the answer from the map getTplStoken returns. Yields null when the account service is
     * missing, the map is null or lacks the tpl, or getTplStoken throws, in which case the stack
     * trace is printed.
     */
    private String queryPluginInfo(final String tpl) {
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        SapiAccountService accountService = SapiAccountManager.getInstance().getAccountService();
        String tplStoken = null;
        if (accountService != null) {
            LinkedList<String> tpls = new LinkedList<String>();
            tpls.add(tpl);
            // Required by getTplStoken; success and failure results are cast to GetTplStokenResult
            // before being passed to the handlers below.
            GetTplStokenCallback callback = new GetTplStokenCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(SapiResult sapiResult) {
                    handleFailure((GetTplStokenResult) sapiResult);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(SapiResult sapiResult) {
                    handleSuccess((GetTplStokenResult) sapiResult);
                }


                public void handleSuccess(GetTplStokenResult value) {
                    if (value != null) {
                        if (value.tplStokenMap != null) {

                        }
                    }
                }

                public void handleFailure(GetTplStokenResult result) {

                }
            };

            try {
                Map<String, String> tpltokenMap = accountService.getTplStoken(callback, bduss, tpls);
                if (tpltokenMap!=null) {
                    return tpltokenMap.get(tpl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tplStoken;
    }
}
