/*
 * Entry point for a share plugin package. onHandleIntent fills an IPC bean with a launch intent
 * and asks IPCPlugNative to start the plugin. bindPlugin copies the bean's share fields into that
 * intent before PluginLauncher runs it. dispatch diverts action id 32 to queryPluginStatus, which
 * forwards the raw JSON request to whichever package it names.
 */
package org.velreren.android.plugin.plugins.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginDeliverTransport;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.launcher.PluginLauncher;

public class SharePluginAction extends PluginAction {

    @Override
    protected void onInit() {
    }

    @Override
    public PluginDeliverData dispatch(String paramString) {
        PluginDeliverData data = null;
        int actionId = getActionId(paramString);
        // Action 32 is handled here and returns null to the caller. Every other id goes through
        // the base class's dispatch.
        switch (actionId) {
            case 32:
                queryPluginStatus(paramString);
                break;
            default:
                data = super.dispatch(paramString);
                break;
        }
        return data;
    }

    @Override
    protected String getPluginPackage() {
        return "com.iqiyi.share";
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
        // A component set by the caller is kept. Only an intent without one gets the default
        // transfer activity.
        if (intent.getComponent() == null) {
            intent.setComponent(new ComponentName("com.iqiyi.share",
                    "com.iqiyi.share.ShareTransferActivity"));
        }
        DebugLog.d("SharePluginAction: ", "startPlugin");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.iqiyi.share";
        bean.intent = intent;
        // The bean is marked as a START request before being handed to IPCPlugNative.
        bean.what = IPCPlugNative.PluginAction.START.ordinal();

        IPCPlugNative.getInstance().startPlugin(context, bean);
    }
    
    @Override
    public void bindPlugin(Context context, ServiceConnection conn, IPCBean bean,
            String cls) {
        // bean.intent is modified in place, so the three extras end up on the bean's own intent
        // object.
        Intent targetIntent = bean.intent;
        targetIntent.putExtra("shareBean", bean.shareBean);
        targetIntent.putExtra("shareQQBundle", bean.shareQQBundle);
        targetIntent.putExtra("shareRespIntent", bean.shareRespIntent);
        
        PluginLauncher.launch(context, targetIntent, cls);
    }
    
    /**
     * Expects JSON such as {"key_string":{"package_name":"p"}}. The whole original string, not
     * just the inner object, is delivered to package p through the application context. Empty
     * input, a missing key or package_name, or malformed JSON (printed and swallowed) delivers
     * nothing.
     */
    public void queryPluginStatus(String paramString) {
        if (!TextUtils.isEmpty(paramString)) {
            try {
                PluginDeliverTransport transport = new PluginDeliverTransport();
                PluginDeliverData data = new PluginDeliverData();
                JSONObject jsonObj = new JSONObject(paramString);
                if (jsonObj.has("key_string")) {
                    JSONObject key_obj = jsonObj.optJSONObject("key_string");
                    if (key_obj.has("package_name")) {
                        String packageName = key_obj.optString("package_name");
                        data.setData(paramString);
                        data.setPkg(packageName);
                        transport.deliverToPlugin(AppContext.appContext, data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
