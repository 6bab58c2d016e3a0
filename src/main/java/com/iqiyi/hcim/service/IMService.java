/*
 * Runs the IM client as an Android service: on its first start with a stored config it initialises
 * the SDK connection once on a serial background thread, then acts as the hub between the socket
 * connector, the message sender and receiver, and app-facing callbacks. Socket events and incoming
 * data go to SocketBinder listeners. Messages, commands, notices, errors and login-session changes
 * are forwarded to callbacks held by the single static IMBinder, which both onBind and getImBinder
 * hand out. Screen and connectivity broadcasts feed heartbeat and connection state, and calls into
 * app callbacks are wrapped in try/catch so a failing callback only gets logged.
 */
package com.iqiyi.hcim.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCPing;
import com.iqiyi.hcim.core.im.HCReceiver;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMService extends Service implements Connector.ConnectorCallback,
        Connector.DataListener,
        HCReceiver.OnReceiveListener,
        HCSender.OnSendListener,
        ConnState.ConnStateListener {
    /**
     * Static, so the same binder and its registered callbacks are shared by every instance of the
     * service and can be reached through getImBinder without binding.
     */
    private static final IMBinder sImBinder = new IMBinder();
    /**
     * Set to true once the init task has run, even when initService swallowed a failure, so
     * initialisation is never retried for this instance.
     */
    private boolean mIsLaunched;
    /**
     * Serial executor: tasks queued by repeated start commands run one after another, so a later
     * task sees the flag set by an earlier one.
     */
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    private BroadcastCenter mReceiver;

    public static IMBinder getImBinder() {
        return sImBinder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sImBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        L.d("IMService onCreate.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.d("IMService onStartCommand.");
        // Without a stored config string nothing can be initialised; the start is acknowledged but
        // the service stays idle until a later start finds one.
        if (TextUtils.isEmpty(HCPrefUtils.getConfig(this))) {
            L.d("IMService onStartCommand, connector has not been initialized yet.");
            return super.onStartCommand(intent, flags, startId);
        }

        // Fast-path check on the calling thread; the same flag is checked again inside the task
        // because several starts can queue tasks before the first one sets it.
        if (mIsLaunched) {
            L.d("IMService onStartCommand, is launched.");
            return super.onStartCommand(intent, flags, startId);
        }
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mIsLaunched) {
                    return;
                }
                initService();
                mIsLaunched = true;
                L.d("IMService onStartCommand, init done.");
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterImReceiver();
        super.onDestroy();
    }

    /**
     * Steps run in order: the config must be loaded before initSocketForPush and connectServer
     * read HCSDK's config, and the connector callbacks are set before connectSocket is called. Any
     * throw aborts the remaining steps and is only logged.
     */
    private void initService() {
        try {
            fillStoreConfig();
            registerImReceiver();

            HCSender.INSTANCE.build(this);
            HCReceiver.INSTANCE.build(this);
            ConnState.INSTANCE.setConnStateListener(this);
            initSocketForPush();
            initConnector(this, this);
            connectServer();
            HCPing.INSTANCE.startPingTask();
        } catch (Throwable t) {
            L.w(t);
        }
    }

    private void fillStoreConfig() {
        // Runs only when the SDK has not been initialised yet and its config could be restored
        // from storage; then connection state and the connector are set up with the stored service
        // name and debug flag.
        if (!HCSDK.INSTANCE.hasInit() && HCSDK.INSTANCE.fillStoreConfig(this)) {
            L.d("IMService fillStoreConfig, fill successful, init connector...");
            HCConfig config = HCSDK.INSTANCE.getConfig();
            ConnState.initConnState(getApplicationContext());
            Connector.INSTANCE.init(getApplicationContext(),
                    config.getServiceName(),
                    config.isDebuggerEnable());
        }
    }

    private void registerImReceiver() {
        // Listens for screen-off, connectivity changes and user unlock; a registration failure is
        // logged and the service continues without these events.
        mReceiver = new BroadcastCenter();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        try {
            registerReceiver(mReceiver, intentFilter);
        } catch (Throwable throwable) {
            L.e("IMService registerImReceiver", throwable);
        }
    }

    private void unregisterImReceiver() {
        try {
            // Any failure, such as when initService never registered a receiver, is caught and
            // logged so destruction still completes.
            unregisterReceiver(mReceiver);
        } catch (Throwable throwable) {
            L.e("IMService unregisterImReceiver", throwable);
        }
    }

    private void initSocketForPush() {
        boolean isKeepAlive = HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive();
        // Push work is started only when the config asks to keep the connection always alive.
        if (isKeepAlive) SocketBinder.INSTANCE.startPushWork();
    }

    private void initConnector(Connector.ConnectorCallback callback, Connector.DataListener dataListener) {
        Connector.INSTANCE.setConnectorCallback(callback);
        Connector.INSTANCE.setDataListener(dataListener);
    }

    private void connectServer() {
        // Without always-keep-alive no connection is opened here. The connect runs on its own pool
        // thread, so the serial init executor is not held by it, and time sync starts only after
        // connectSocket returns.
        if (HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive()) {
            try {
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        L.d("IMService connectServer on background");
                        Connector.INSTANCE.connectSocket();
                        StandardTimeUtils.sync(IMService.this);
                    }
                });
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    // callback for message sending/receiving
    @Override
    public boolean onMessageReceive(BaseMessage message) {
        try {
            // Messages go to the ImCallback; with no callback registered, or on an exception, the
            // message is reported as not handled (false).
            IMBinder.ImCallback callback = sImBinder.getImCallback();
            if (callback != null) {
                return callback.onMessageReceive(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onCommandReceive(BaseCommand command) {
        try {
            // Commands, notices and errors use the separate ImNewFeatureCallback, with the same
            // false-on-absence rule.
            IMBinder.ImNewFeatureCallback callback = sImBinder.getImNewFeatureCallback();
            if (callback != null) {
                return callback.onCommandReceive(command);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onNoticeReceive(BaseNotice notice) {
        try {
            IMBinder.ImNewFeatureCallback callback = sImBinder.getImNewFeatureCallback();
            if (callback != null) {
                return callback.onNoticeReceive(notice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onErrorReceive(BaseError error) {
        try {
            IMBinder.ImNewFeatureCallback callback = sImBinder.getImNewFeatureCallback();
            if (callback != null) {
                callback.onErrorReceive(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageACKReceive(String sequenceId) {
        // Acknowledgements are only logged, not forwarded to any callback.
        L.d("IMService, onMessageACKReceive: " + sequenceId);
    }

    @Override
    public void onMessageSent(BaseMessage message) {
        try {
            IMBinder.ImCallback callback = sImBinder.getImCallback();
            if (callback != null) {
                callback.onMessageSent(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<BaseMessage> getSortedSendingMessages() {
        try {
            IMBinder.ImCallback callback = sImBinder.getImCallback();
            if (callback != null) {
                return callback.getSortedSendingMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh empty list is returned when no callback is registered or it throws, so callers
        // never receive null.
        return new ArrayList<>();
    }

    @Override
    public boolean isMessageSent(String messageId) {
        try {
            IMBinder.ImCallback callback = sImBinder.getImCallback();
            if (callback != null) {
                return callback.isMessageSent(messageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // callback for socket state
    @Override
    public void onDataReceived(int requestId, byte[] data) {
        try {
            L.d("IMService, onDataReceived: " + Arrays.toString(data));
            // SocketBinder delivers this only to listeners whose getBiz matches requestId; other
            // listeners never see the payload.
            SocketBinder.INSTANCE.notifyDataReceived(requestId, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSocketConnected() {
        try {
            L.d("IMService, onSocketConnected.");
            SocketBinder.INSTANCE.notifySocketConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSocketClosed() {
        try {
            L.d("IMService, onSocketClosed.");
            SocketBinder.INSTANCE.notifySocketClosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSocketClosedOnError(Throwable t) {
        // These first steps run outside the try block: connection state is marked failed and a
        // login restart is requested before any listener is told, and a throw here skips the
        // notifications.
        L.d("IMService, onSocketClosedOnError: " + t.getMessage());
        L.w(t);
        ConnState.INSTANCE.onSocketClosedOnError();
        HCLogin.INSTANCE.asyncRestart();
        try {
            SocketBinder.INSTANCE.notifySocketClosedOnError(t);
            ImConnectionCallback callback = sImBinder.getImConnectionCallback();
            if (callback != null) {
                L.d("IMService, onSocketClosedOnError, onSessionError.");
                // The socket error's message travels inside Code.OTHER via setMessage.
                callback.onSessionError(ImConnectionCallback.Code.OTHER.setMessage(t.getMessage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // callback for account session
    @Override
    public void onLoginSuccess() {
        try {
            L.d("IMService, onLoginSuccess.");
            ImConnectionCallback callback = sImBinder.getImConnectionCallback();
            if (callback != null) {
                L.d("IMService, onLoginSuccess, onSessionStart.");
                callback.onSessionStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginIncorrect() {
        try {
            L.d("IMService, onLoginIncorrect.");
            ImConnectionCallback callback = sImBinder.getImConnectionCallback();
            if (callback != null) {
                L.d("IMService, onLoginIncorrect, onSessionError.");
                // A rejected login maps to AUTH_FAILED, distinct from the OTHER code used for
                // socket errors.
                callback.onSessionError(ImConnectionCallback.Code.AUTH_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogout() {
        try {
            L.d("IMService, onLogout.");
            ImConnectionCallback callback = sImBinder.getImConnectionCallback();
            if (callback != null) {
                L.d("IMService, onLogout, onSessionStop.");
                callback.onSessionStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onScreenOff() {
        HeartbeatState.onScreenOff();
    }

    /**
     * No active network, or one that is not connected, counts as a disconnect. On a connected
     * network the connection state is invalidated, a ping is sent on a child thread and stored
     * pingbacks are uploaded in a batch. Exceptions are logged with class name and message only.
     */
    private void onConnectivityChanged(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                L.d("BroadcastCenter onConnectivityChanged, info == null.");
                onNetworkDisconnected();
            } else {
                L.d("BroadcastCenter onConnectivityChanged, info: " + info);
                if (info.isConnected()) {
                    ConnState.INSTANCE.setInvalid();
                    HCPing.INSTANCE.sendOnChildThread();
                    PingbackStore.INSTANCE.batchUpload();
                } else {
                    onNetworkDisconnected();
                }
            }
        } catch (Exception e) {
            L.e("BroadcastCenter onConnectivityChanged, " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Updates both heartbeat and connection state so each reacts to the loss.
     */
    private void onNetworkDisconnected() {
        HeartbeatState.onNetworkDisconnected();
        ConnState.INSTANCE.onNetworkDisconnected();
    }
}
