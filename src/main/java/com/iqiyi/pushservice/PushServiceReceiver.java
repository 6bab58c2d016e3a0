/*
 * Receives broadcasts and, off the main thread, starts the push service when stored preferences
 * say it is not running although a positive process id was recorded. Every broadcast is queued to
 * one shared single-thread executor, so checks run one at a time in arrival order. Intents that
 * are null or have an empty action are dropped.
 */
package com.iqiyi.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.impushservice.prefs.PushPrefs;
import com.iqiyi.pushservice.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushServiceReceiver extends BroadcastReceiver {
	private static final String TAG = "PushServiceReceiver";

	public PushServiceReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// onReceive runs on the main thread, so the preference reads and the service start are
		// handed to the executor instead.
		getExecutor().execute(new ProcessBroadcastTask(context,intent));
	}

	private ExecutorService getExecutor() {
		// Holder idiom: the executor is created the first time SingleExecutor is touched and is
		// then reused by every receiver instance.
		return SingleExecutor.INSTANCE;
	}

	private static class ProcessBroadcastTask implements Runnable {
		private Context mContext;
		private Intent mIntent;

		private ProcessBroadcastTask(Context context ,Intent intent) {
			mContext = context;
			mIntent = intent;
		}

		@Override
		public void run() {
			if (mIntent == null) {
				return;
			}

			if (TextUtils.isEmpty(mIntent.getAction())) {
				return;
			}

			if (TextUtils.isEmpty(mIntent.getAction())) {
				return;
			}

			boolean bService = PushPrefs.isServiceRunning(mContext);
			int pid = PushPrefs.getServicePid(mContext);
			// Example: running=false with pid 1234 starts the service, while a pid of 0 or below,
			// or running=true, skips it.
			if (!bService && pid > 0) {// 开启service
				try {
					Intent intentService = new Intent(PushService.class
							.getName());
					// Naming the package keeps this action-based intent acceptable to
					// startService, which newer Android versions reject for implicit service
					// intents.
					intentService.setPackage(mContext.getPackageName());
					mContext.startService(intentService);
				} catch (SecurityException e) {
					LogUtils.logd(TAG, "onReceive SecurityException");
				} catch (Exception e) {
					LogUtils.logd(TAG, "onReceive Exception e");
				}
			}

		}

	}

	private static class SingleExecutor {
		static final ExecutorService INSTANCE = Executors.newSingleThreadExecutor();
	}

}
