/*
 * Delivers job results as Android messages on a looper and, by their what code, passes them to the
 * onSuccess or onFailed hooks, which subclasses override.
 */
package org.velreren.basecore.job;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.velreren.android.corejar.debug.DebugLog;

public class DefaultJobHandler extends Handler implements JobMessenger {

	public DefaultJobHandler(boolean ensureToMain) {
		// When ensureToMain is false, the calling thread's looper is used, with the main looper as
		// fallback when the thread has none.
		super(ensureToMain ? Looper.getMainLooper() :
				Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
	}

	@Override
	public void send(int what, Object data) {
		Message message = new Message();
		message.obj = data;
		message.what = what;
		this.sendMessage(message);
	}

	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public void onSuccess(Object data) {
		DebugLog.log("DefaultJobHandler", "postSuccess");
	}
	public void onFailed() {
		DebugLog.log("DefaultJobHandler", "postFailed");
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg != null) {
			// Codes other than SUCCESS and FAILED are ignored, and FAILED drops msg.obj.
			switch (msg.what) {
				case SUCCESS:{
					onSuccess(msg.obj);
					break;
				}
				case FAILED:{
					onFailed();
					break;
				}
			}
		}
	}
}
