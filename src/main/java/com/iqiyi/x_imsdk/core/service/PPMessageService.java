/*
 * Connects the IM connection service to the SDK's message store and event center. On create it
 * registers a receiver for connectivity and login broadcasts, binds IMService and registers itself
 * on the IMBinder as the connection, message and feature callback. Received messages go to
 * MessageStore, and notices go to the business's listener on the main thread. Session start, stop,
 * error and user conflict become SdkEventCenter events and ConnState changes. A regained network
 * schedules a reconnect, and a lost one moves the connection state to 6002. The static instance is
 * set in onCreate and cleared in onDestroy.
 */
package com.iqiyi.x_imsdk.core.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ConflictError;
import com.iqiyi.hcim.service.IMBinder;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;
import com.iqiyi.x_imsdk.core.SdkContext;
import com.iqiyi.x_imsdk.core.config.FeatureSwitch;
import com.iqiyi.x_imsdk.core.event.SdkEventCenter;
import com.iqiyi.x_imsdk.core.event.listener.BusinessListener;
import com.iqiyi.x_imsdk.core.message.MessageStore;
import com.iqiyi.x_imsdk.core.message.ReconnectHelper;
import com.iqiyi.x_imsdk.core.report.session.SessionReporter;
import com.iqiyi.x_imsdk.core.util.LogUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PPMessageService extends Service implements IMBinder.ImCallback, IMBinder.ImNewFeatureCallback, ImConnectionCallback {

    private static final String TAG = "PPMesageService";

    private IMBinder imBinder;
    /**
     * Gives other code the running service; it is null before onCreate and after onDestroy.
     */
    public static PPMessageService instance = null;
    /**
     * Fetched lazily on the first connectivity broadcast and kept after that.
     */
    private ConnectivityManager connectivityManager;

    @Override
    public void onCreate() {
        LogUtil.debug(TAG, "[PP][MessageService] OnCreate...");
        instance = this;

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.iqiyi.hotchat.user.login");
        filter.addAction("com.iqiyi.hotchat.user.login.timeout");
        filter.addAction("com.iqiyi.hotchat.user.login.incorrect");
        // API 33 added the export flag; with RECEIVER_NOT_EXPORTED, other apps cannot deliver the
        // login actions, while the system connectivity broadcast still arrives.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(connectionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(connectionReceiver, filter);
        }

        // Initialised here so that onStartCommand and the receiver can read
        // ConnState.getInstance(), since both run only after onCreate returns.
        ConnState.initConnState(SdkContext.getContext());

        Intent imService = new Intent(this, IMService.class);

        // Callbacks are attached here if the binder already exists at this point.
        // onServiceConnected below attaches them again once the bind completes.
        imBinder = IMService.getImBinder();
        if (imBinder != null) {
            imBinder.setImConnectionCallback(this);
            imBinder.setImCallback(this);
            imBinder.setImNewFeatureCallback(this);
        }
        // BIND_AUTO_CREATE starts IMService if it is not already running; the callbacks are
        // attached again in onServiceConnected.
        bindService(imService, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Only a binder that is an IMBinder gets the callbacks; any other binder leaves
                // imBinder unchanged.
                if (service instanceof IMBinder) {
                    LogUtil.info(TAG, "[PP][MessageService] onServiceConnected successfully.");
                    imBinder = (IMBinder) service;
                    imBinder.setImConnectionCallback(PPMessageService.this);
                    imBinder.setImCallback(PPMessageService.this);
                    imBinder.setImNewFeatureCallback(PPMessageService.this);
                } else {
                    LogUtil.info(TAG, "[PP][MessageService] Service is not an IBinder instance.");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The reference is dropped on disconnect, and is assigned again on reconnect.
                imBinder = null;
            }
        }, Context.BIND_AUTO_CREATE);

        // Starts the service with an empty store, just as onSessionStop does.
        MessageStore.init();
    }

    @Override
    public void onDestroy() {
        LogUtil.info(TAG, "[PP][MessageService] Destroying PPMessageService now.");
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(connectionReceiver);
        instance = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Under the default sticky mode, a restart after the process is killed delivers a null
        // intent; this path switches to redelivery mode instead.
        if (intent == null) {
            LogUtil.warn(TAG, "[PP][MessageService] null intent for service starting");
            return Service.START_REDELIVER_INTENT;
        }

        boolean isInit = ConnState.getInstance().isInitState();

        LogUtil.info(TAG, "[PP][MessageService] onStartCommand() isInit: " + isInit + " sourceType: 0");
        // The super implementation decides the restart mode for normal starts.
        return super.onStartCommand(intent, flags, startId);
    }

    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.info(TAG, "Broadcast action = " + intent.getAction());
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                LogUtil.info(TAG, "[PP][MessageService][Broadcast] 网络状态改变");
                if (connectivityManager == null)
                    connectivityManager = (ConnectivityManager) getSystemService(Service.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // With no active network (null info), nothing happens: there is no reconnect and
                // no state change.
                if (networkInfo != null) {
                    LogUtil.info(TAG, "[PP][MessageService][Broadcast] 网络类型 : " + networkInfo.getTypeName());
                    LogUtil.info(TAG, "[PP][MessageService][Broadcast] 网络状态 : " + networkInfo.getState());
                    LogUtil.info(TAG, "[PP][MessageService][Broadcast] 网络名称 : " + networkInfo.getExtraInfo());
                    if (networkInfo.isConnected()) {
                        // The reconnect runs 3 s (3000 ms) later on the main looper; each
                        // "connected" broadcast posts its own, so three broadcasts in a row give
                        // three reconnect calls.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ReconnectHelper.reconnect();
                            }
                        }, TimeUnit.SECONDS.toMillis(3));
                    } else {
                        // The init state is left as it is, so 6002 only replaces a state that was
                        // set after init.
                        if (!ConnState.getInstance().isInitState()) {
                            ConnState.getInstance().setConnState(6002);
                        }
                    }
                }
            } else if ("com.iqiyi.hotchat.user.login".equals(intent.getAction())) {
            } else if ("com.iqiyi.hotchat.user.login.timeout".equals(intent.getAction())) {
            } else if ("com.iqiyi.hotchat.user.login.incorrect".equals(intent.getAction())) {
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only works as a started
        // service.
        return null;
    }

    @Override
    public void onMessageSent(final BaseMessage message) {
        LogUtil.debug(TAG, "[PP][MessageService] onMessageSent: " + message.getBody());
        LogUtil.debug(TAG, "[PP][MessageService] onMessageSent: " + message.getSendStatus());

        // Unsupported messages get neither a status update nor a notification.
        if (!MessageStore.isSupported(message)) return;

        //update locally
        HCSender.getInstance().modifySendStatus(message.getMessageId(), message.getSendStatus());

        // Posted to the main thread after the send status is stored, so MessageStore listeners see
        // the updated status.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MessageStore.notifyMessageSent(message);
            }
        });
    }

    @Override
    public List<BaseMessage> getSortedSendingMessages() {
        return null;
    }

    @Override
    public boolean isMessageSent(String s) {
        return true;
    }

    @Override
    public boolean onMessageReceive(final BaseMessage message) {
        LogUtil.debug(TAG, "[PP][MessageService] onMessageReceive: " + message);

        // Handled on the binder's calling thread; every message is reported as consumed by
        // returning true.
        MessageStore.onMessageReceived(message);

        return true;
    }

    @Override
    public boolean onCommandReceive(BaseCommand baseCommand) {
        return true;
    }

    @Override
    public boolean onNoticeReceive(final BaseNotice baseNotice) {

        // The listener is looked up by the notice's business; when no listener is registered, the
        // notice is dropped but still acknowledged.
        final BusinessListener listener = SdkEventCenter.getBusinessListener(baseNotice.getBusiness());
        if (listener != null) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the runnable runs, because the notice listener may have
                    // been removed after the post.
                    if (listener.getNoticeListener() != null)
                        listener.getNoticeListener().onNotice(baseNotice);
                }
            });
        }

        return true;
    }

    @Override
    public void onMessageAckReceive(String s) {

    }

    @Override
    public void onErrorReceive(BaseError baseError) {
        // Only ConflictError is handled; all other errors are ignored.
        if (baseError instanceof ConflictError) {
            onUserConflict();
        }
    }

    @Override
    public void onUserConflict() {
        LogUtil.info(TAG, "onUserConflict");
        // The session is logged out and stopped (the conflict has already disconnected the
        // connector, so its logout tells no one) before the new state and the event are published.
        HCLogin.getInstance().logout(null);
        onSessionStop();
        // Set after onSessionStop has cleared the store, so event 1003 observers see the new state
        // and empty messages.
        ConnState.getInstance().setConnState(6000);
        SdkEventCenter.postEvent(1003);
    }

    @Override
    public void onSessionStart() {
        LogUtil.info(TAG, "[PP][MessageService] onSessionStart");
        // The session is reported only when the feature switch is on, under the business name of
        // the SDK config.
        if (FeatureSwitch.isSessionReportEnabled())
            SessionReporter.reportSession(Business.nameOf(SdkEventCenter.getConfig().getBusiness()));
        SdkEventCenter.postEvent(1004);
    }

    @Override
    public void onSessionStop() {
        LogUtil.info(TAG, "[PP][MessageService] onSessionStop");
        // the user's messages go with the session
        MessageStore.init();
    }

    @Override
    public void onSessionError(ImConnectionCallback.Code code) {
        LogUtil.info(TAG, "[PP][MessageService] onSessionError");
        // The error code is not passed on; observers get only event 1005.
        SdkEventCenter.postEvent(1005);
    }
}
