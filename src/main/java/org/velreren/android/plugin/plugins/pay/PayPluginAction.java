/*
 * Routes commands for the wallet plugin package. dispatch reads an action id from the command
 * string and takes one of four paths: it forwards the raw data to the client module, reports the
 * passport flag back, opens a page through the passport module, or hands a keyboard event to the
 * callback. onHandleIntent starts the plugin itself over IPC. It picks the main activity or the
 * service from the intent's dataType extra and attaches the current login state. Action ids not
 * handled here fall through to the base class.
 */
package org.velreren.android.plugin.plugins.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.data.PluginKeyValueData;
import org.velreren.android.plugin.helper.PluginEnvironment;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

public class PayPluginAction extends PluginAction {

	/**
	 * Receives keyboard events; while it is null, action 24582 does nothing.
	 */
	private DataCallback callback;

	@Override
	public PluginDeliverData dispatch(String data) {
		int action = getActionId(data);
		switch (action) {
		case 24579:
			// Of these handlers only the passport query returns a reply; the others return null
			// after sending data onward.
			return queryClientData(data);
		case 24580:
			return queryPluginInfo(data);
		case 24582:
			return queryPluginStatus(data);
		case 24583:
			return handlePassportRequest(data);
		case 24584:
			return startSecondPage(data);
		default:
			return super.dispatch(data);
		}
	}

	private PluginDeliverData queryPluginStatus(String data) {
		if (callback != null) {
			KeyboardClickData clickData = new KeyboardClickData(data);
			// The parsed object goes in as the processed data, and its keyboard-open flag, boxed
			// as a Boolean, goes in as the original data.
			callback.call(clickData, clickData.isKeyboardOpen());
		}
		return null;
	}

	@Override
	protected void onInit() {
	}

	@Override
	protected String getPluginPackage() {
		return "org.velreren.android.pay.qywallet";
	}

	private void startPluginActivity(String authCookie) {
		CommunicationChannel channel = CommunicationManager.getInstance().getPassportModule();
		// Passport request 200 carries the auth cookie to the passport module; no reply is read
		// here.
		PassportExBean passportExBean = PassportExBean.obtain(200);
		passportExBean.authCookie = authCookie;
		channel.sendDataToModule(passportExBean);
	}

	private PluginDeliverData startSecondPage(String data) {
		PluginKeyValueData kValueData = new PluginKeyValueData(24584, data);
		String authCookie = kValueData.getValue();
		DebugLog.d("QiyiPayPluginAction", "onAuthCookieUpdate: ", authCookie);
		// An empty or missing cookie skips the page start, so the command is only logged.
		if (!TextUtils.isEmpty(authCookie)) {
			startPluginActivity(authCookie);
		}
		return null;
	}

	private PluginDeliverData queryPluginInfo(String data) {
		DebugLog.e("doOnCommand", "doOnCommand -----------doEncode result :client:", data);
		CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
		Bundle bundle = new Bundle();
		// The command string travels to the client module unchanged, under the bundle key data,
		// inside ClientExBean 131.
		bundle.putString("data", data);
		ClientExBean clientExBean = new ClientExBean(131);
		clientExBean.bundle = bundle;
		channel.sendDataToModule(clientExBean);
		return null;
	}

	private PluginDeliverData queryClientData(String data) {
		DebugLog.e("doOnCommand", "doOnCommand -----------doEncode result :client:", data);
		CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		ClientExBean clientExBean = new ClientExBean(131);
		clientExBean.bundle = bundle;
		channel.sendDataToModule(clientExBean);
		return null;
	}

	private PluginDeliverData handlePassportRequest(String actionData) {
		PluginDeliverData deliverData = new PluginDeliverData();
		deliverData.setPkg(getPluginPackage());
		// The reply is a key-value payload tagged 24583 whose value is the passport flag as the
		// text true or false, addressed to this plugin package.
		PluginKeyValueData kValueData = new PluginKeyValueData(24583);
		kValueData.setValue(String.valueOf(PluginEnvironment.isPassportFlagSet()));
		deliverData.setData(kValueData.toJson());
		return deliverData;
	}

	@Override
	public void onHandleIntent(Context appContext, Intent intent, IPCBean ipcBean) {
		// Any null argument ends the call at once, because the component, the IPC fields and the
		// start call all need them.
		if (appContext == null || intent == null || ipcBean == null) {
			return;
		}
		int type = intent.getIntExtra("dataType", -1);
		ComponentName cn = null;
		// dataType 2 targets the main activity and 1 the service. Any other value, including the
		// default -1 for a missing extra, leaves cn null, and the call only logs an error.
		if (2 == type) {
			cn = new ComponentName(getPluginPackage(), "org.velreren.android.pay.qywallet.QYWalletMainActivity");
		} else if (1 == type) {
			cn = new ComponentName(getPluginPackage(), "org.velreren.android.pay.qywallet.service.QYWalletService");
		}

		if (cn != null) {
			intent.setComponent(cn);
			// NEW_TASK lets the activity start from a non-activity context such as the application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ipcBean.pakName = getPluginPackage();
			ipcBean.intent = intent;
			ipcBean.what = IPCPlugNative.PluginAction.START.ordinal();
			PassportExBean passportExBean = PassportExBean.obtain(100);
			// Passport request 100 is answered synchronously; the result is cast to Boolean and
			// sent with the start request as the login state.
			ipcBean.isLogin = (Boolean) CommunicationManager.getInstance().getPassportModule().getDataFromModule(passportExBean);
			ipcBean.intent = intent;
			IPCPlugNative.getInstance().startPlugin(appContext, ipcBean);
		} else {
			DebugLog.e("QiyiPayPluginAction", "------------- ComponentName cn = null-------------");
		}

	}

}
