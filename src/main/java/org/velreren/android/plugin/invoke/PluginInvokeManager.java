/*
 * Routes a PluginExBean to the PluginAction registered under the bean's receiver name. invoke
 * hands the bean and a callback to that action, and query asks the action for a reply bean. One
 * instance is created lazily by the holder class and reached through getInstance.
 */
package org.velreren.android.plugin.invoke;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginActionRegistry;
import org.velreren.android.plugin.ipc.AidlPlugCallback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class PluginInvokeManager {
	private PluginInvokeManager() {
	}

	/**
	 * Returns false when no action is registered for the receiver name; otherwise it returns the
	 * action's own result.
	 */
	public boolean invoke(PluginExBean bean, AidlPlugCallback callback) {
		PluginAction action = PluginActionRegistry.getInstance().getAction(bean.getReceiverName());
		if (action != null) {
			return action.handleExBean(bean, callback);
		}
		return false;
	}

	/**
	 * Returns null when no action matches the receiver name.
	 */
	public PluginExBean query(PluginExBean bean) {
		PluginAction action = PluginActionRegistry.getInstance().getAction(bean.getReceiverName());
		if (action != null) {
			return action.processExBean(bean);
		}
		return null;
	}

	private static class SingletonHolder {
		private static final PluginInvokeManager INSTANCE = new PluginInvokeManager();
	}

	public static final PluginInvokeManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
}
