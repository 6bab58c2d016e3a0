package org.velreren.android.plugin.ipc;

/**
 * 用于接收{@link org.velreren.android.plugin.ipc.IPCBean}
 */
public interface IpcBeanReceiver {
	/**
	 * 收到 IPCBean
	 */
	void onBeanReceived(IPCBean ipc);
}
