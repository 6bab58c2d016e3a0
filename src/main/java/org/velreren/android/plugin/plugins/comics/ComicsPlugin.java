/*
 * Plugin action for comics: onHandleIntent retargets the intent at the comics entry service and
 * starts it through IPCPlugNative with the bean, while dispatch intercepts one action id before
 * the base class.
 */
package org.velreren.android.plugin.plugins.comics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class ComicsPlugin extends PluginAction {

	@Override
	protected void onInit() {
	}

	@Override
	public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
		intent.setComponent(new ComponentName("", 
                "com.velreren.cartoon.service.ComicsEnterService"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "";
        bean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, bean);
	}

	@Override
    protected String getPluginPackage() {
        return "";
    }

	@Override
	public PluginDeliverData dispatch(String zip) {
		// Action id 0x9001 is consumed here and answers null without reaching the base class;
		// every other id goes to PluginAction.dispatch and its result is returned unchanged.
		switch (getActionId(zip)) {
		case 0x9001:
			break;

		default:
			return super.dispatch(zip);
		}
		return null;
	}
}
