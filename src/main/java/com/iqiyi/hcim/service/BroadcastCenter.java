/*
 * Receives system broadcasts and handles each one on a single background thread. Network changes,
 * unlock and screen-off events are passed on to heartbeat, login, ping and connection state.
 * onReceive returns at once after queueing a ProcessBroadcastTask, so handlers run one at a time
 * in arrival order. mHasNetworkInfo records whether any network info has been seen, so a later
 * connected event is treated as a network switch and invalidates the connection state before
 * pinging.
 */
package com.iqiyi.hcim.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCPing;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BroadcastCenter extends BroadcastReceiver {

    /**
     * 是否已收到过网络信息
     */
    private static boolean mHasNetworkInfo = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("BroadcastCenter onReceive: " + intent.getAction());
        // Work moves off the receiver call; the task keeps the context and intent.
        getExecutor().execute(new ProcessBroadcastTask(context, intent));
    }

    private static void onConnectivityChanged(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            // No active network counts as a disconnect and leaves mHasNetworkInfo unchanged.
            if (info == null) {
                QuillHelper.write("Broadcast connChanged, info == null");
                onNetworkDisconnected();
            } else {
                //有网络
                boolean mLogin = mHasNetworkInfo;
                // Set on any non-null info, connected or not. So the first connect does not
                // invalidate, while any later connect does.
                mHasNetworkInfo = true;
                QuillHelper.write("Broadcast connChanged: " + info);
                // On connect, login retries are reset, then a ping and a pingback upload are
                // started.
                if (info.isConnected()) {
                    HCLogin.INSTANCE.resetRepeatCount();
                    if (mLogin) {
                        //切换网络
                        ConnState.INSTANCE.setInvalid();
                    }
                    HCPing.INSTANCE.sendOnChildThread();
                    PingbackStore.INSTANCE.batchUpload();
                } else {
                    onNetworkDisconnected();
                }
            }
        } catch (Throwable  e) {
            // Any Throwable is logged and swallowed, ending only this broadcast's handling.
            L.e("BroadcastCenter onConnectivityChanged, " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Broadcast#Intent#ACTION_USER_PRESENT
     */
    private static void onUserPresent(Context context) {
        // A foreground unlock also resets login retries; a background unlock only informs
        // HeartbeatState.
        if (HCTools.isRunningForeground(context)) {
            // 重置login失败次数
            HCLogin.INSTANCE.resetRepeatCount();

            HeartbeatState.onForegroundUnlock();
        } else {
            HeartbeatState.onBackgroundUnlock();
        }
    }

    private static void onNetworkDisconnected() {
        // Heartbeat state is updated before connection state.
        HeartbeatState.onNetworkDisconnected();
        ConnState.INSTANCE.onNetworkDisconnected();
    }

    private static void onScreenOff() {
        HeartbeatState.onScreenOff();
    }

    private ExecutorService getExecutor() {
        return ExecutorHolder.executor;
    }

    /**
     * Holder class: the executor is created on the first getExecutor call and shared by all
     * receiver instances.
     */
    private static class ExecutorHolder {
        static final ExecutorService executor = Executors.newSingleThreadExecutor();
    }

    private static class ProcessBroadcastTask implements Runnable {

        private Intent intent;
        private Context context;

        private ProcessBroadcastTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            // Broadcasts without an action are ignored.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                //不做任何处理
                return;
            }
            L.d("ProcessBroadcastTask run: " + intent.getAction());
            // The String switch compares actions with equals; unlisted actions fall to default and
            // do nothing.
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:  //网络状态改变的action
                    onConnectivityChanged(context);
                    break;
                case Intent.ACTION_USER_PRESENT:     //手机解锁
                    onUserPresent(context);
                    break;
                case Intent.ACTION_SCREEN_OFF: //手机屏幕关掉
                    onScreenOff();
                    break;
                default: //一些其它事件
                    break;
            }
        }
    }

}
