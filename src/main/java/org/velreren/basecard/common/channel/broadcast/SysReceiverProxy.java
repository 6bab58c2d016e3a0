/*
 * A BroadcastReceiver that hands every received Intent to its own ReceiverManager, which filters
 * the Intent and delivers it to listeners added through register. This class does not register
 * itself with the system.
 */
package org.velreren.basecard.common.channel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import org.velreren.basecard.common.thread.RunnableExecutor;

public class SysReceiverProxy extends BroadcastReceiver {

	private ReceiverManager manager;

	private SysReceiverProxy() {
	}

	public SysReceiverProxy(Context context, String action, Handler callHandler, RunnableExecutor delegateHandler) {
		manager = new ReceiverManager(context, action, callHandler, delegateHandler);
	}

	public void register(BroadcastListener receiver, final IntentFilter filter) {
		if (manager != null)
			manager.register(receiver, filter);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// manager is null only when the object was built by the private constructor. The Context
		// passed to onReceive is unused, and matching uses the one given at construction.
		if (manager != null)
			manager.dispatch(intent);
	}
}
