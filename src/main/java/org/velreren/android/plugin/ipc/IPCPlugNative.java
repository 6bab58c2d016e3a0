/*
 * Routes host-side calls to plugin services that run in separate processes, and carries their
 * replies back. In the main process it starts and binds each plugin service under a service name
 * resolved from the plugin package. It keeps one PlugService binder, ServiceConnection and
 * AidlPluginCallback per service name in static maps, and queues data per package while a service
 * is not connected or its plugin is not ready. PendingDataTask flushes those queues on a
 * background job once the service connects or the plugin reports ready. In any other process the
 * same public calls are wrapped in runnables and sent through a bound PluginBootHelpService
 * binder, queued until it connects. Replies that arrive on binder threads are posted to a
 * main-looper Handler, which hands them to registered listeners or to PluginInvoker.
 */
package org.velreren.android.plugin.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginDeliverDataListener;
import org.velreren.android.plugin.common.PluginExBeanListener;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.invoke.PluginInvoker;
import org.velreren.basecore.job.JobRunner;
import org.velreren.basecore.utils.ProcessUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.AppContext;
import org.velreren.context.config.ConfigHelper;
import org.velreren.pluginlibrary.record.PluginRecorder;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class IPCPlugNative {
    /**
     * Connected plugin service binders, keyed by the service name that
     * IpcServiceManager.dispatchProcessForPlugin returns for a package. An entry is added in
     * onServiceConnected and removed on disconnect or in killPluginProcess, and the rest of the
     * class treats its presence as meaning the service is connected.
     */
    private static ConcurrentMap<String, PlugService> pluginConnections = new ConcurrentHashMap(8);
    /**
     * One callback stub per service name, created lazily by getAidlCallback. The same instance is
     * registered on connect and unregistered in unbindPluginService, and that pairing depends on
     * the instance being reused.
     */
    private static ConcurrentMap<String, AidlPluginCallback> aidlCallbacks = new ConcurrentHashMap(8);
    /**
     * Context used as the package context for each service name's Intent. It is filled by
     * startService2, bindPluginService and startAndBindPlugin, and read by startServiceWithIntent,
     * unbindPluginService and stopPluginService.
     */
    private ConcurrentMap<String, Context> pluginContexts = new ConcurrentHashMap(8);
    /**
     * One ServiceConnection per service name, reused so that unbindService receives the same
     * object that bindService was given.
     */
    private static ConcurrentMap<String, PluginServiceConnection> serviceConnections = new ConcurrentHashMap(8);
    /**
     * FIFO queues of data waiting for a plugin. cachePluginDeliverData keys them by plugin
     * package; PendingDataTask also drains a queue keyed by the service name itself and sends its
     * entries as broadcasts.
     */
    private static ConcurrentMap<String, LinkedBlockingQueue<PluginDeliverData>> pendingDeliverData = new ConcurrentHashMap();
    private IpcBeanReceiver gameListener;
    /**
     * Work requested from a non-main process before the boot helper binder connected. It runs in
     * insertion order on connect and is discarded on disconnect.
     */
    private CopyOnWriteArrayList<Runnable> pendingRunnables = new CopyOnWriteArrayList();
    /**
     * Binder to the boot helper service, used only outside the main process. It is null until
     * onServiceConnected and again after a disconnect, and that null is what makes
     * runWhenServiceBound bind and queue.
     */
    private IPluginBootHelper pluginService;
    private IpcBeanReceiver retPpqListener;
    private IpcBeanReceiver shareListener;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Queued work is dropped here rather than kept for a later rebind.
            IPCPlugNative.this.pluginService = null;
            IPCPlugNative.this.pendingRunnables.clear();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder leaves pluginService null and the queued runnables in place, so they
            // stay queued for a later successful connection.
            if (service != null) {
                // The binder is assigned before the queue runs, because each queued runnable
                // checks pluginService and does nothing while it is null.
                IPCPlugNative.this.pluginService = IPluginBootHelper.Stub.asInterface(service);
                Iterator iterator = IPCPlugNative.this.pendingRunnables.iterator();
                while (iterator.hasNext()) {
                    ((Runnable) iterator.next()).run();
                }
                IPCPlugNative.this.pendingRunnables.clear();
            }
        }
    };
    private IpcBeanReceiver voiceListener;
    /**
     * Runs on the main thread. Message what 1 carries an IPCBean from onPluginEvent; what 2
     * carries a PluginDeliverDataListener plus a result Bundle from
     * PendingDataTask.sendResultMessage.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PluginLog.log("IPCPlugNative", "通知UI线程" + Thread.currentThread().getName());
                    if (msg.obj != null && (msg.obj instanceof IPCBean)) {
                        IPCBean result = (IPCBean) msg.obj;
                        // Reply actions go to the listener field for that action, and
                        // GET_LAST_GAME and VIDEO_TRANSFER_PLAY both go to gameListener. When the
                        // matching listener is null the bean is dropped rather than passed on to
                        // the default dispatch.
                        if (result.getPluginAction() == PluginAction.RETPPQ) {
                            if (IPCPlugNative.this.retPpqListener != null) {
                                IPCPlugNative.this.retPpqListener.onBeanReceived(result);
                                return;
                            }
                            return;
                        } else if (result.getPluginAction() == PluginAction.RETVOICE) {
                            if (IPCPlugNative.this.voiceListener != null) {
                                IPCPlugNative.this.voiceListener.onBeanReceived(result);
                                return;
                            }
                            return;
                        } else if (result.getPluginAction() == PluginAction.SHARE_QQ_OR_QZONE) {
                            if (IPCPlugNative.this.shareListener != null) {
                                IPCPlugNative.this.shareListener.onBeanReceived(result);
                                return;
                            }
                            return;
                        } else if (result.getPluginAction() == PluginAction.GET_LAST_GAME) {
                            if (IPCPlugNative.this.gameListener != null) {
                                IPCPlugNative.this.gameListener.onBeanReceived(result);
                                return;
                            }
                            return;
                        } else if (result.getPluginAction() == PluginAction.VIDEO_TRANSFER_PLAY) {
                            if (IPCPlugNative.this.gameListener != null) {
                                IPCPlugNative.this.gameListener.onBeanReceived(result);
                                return;
                            }
                            return;
                        } else {
                            // Every action without a dedicated listener is handed to a new
                            // PluginInvoker on the main thread.
                            new PluginInvoker().dispatch(result);
                            return;
                        }
                    }
                    return;
                case 2:
                    if (msg.obj != null && (msg.obj instanceof PluginDeliverDataListener)) {
                        PluginDeliverDataListener listener = (PluginDeliverDataListener) msg.obj;
                        // Message.getData creates an empty Bundle when none was set, so a message
                        // sent without a result still reaches the listener, which then receives
                        // null.
                        Bundle data = msg.getData();
                        if (data != null) {
                            PluginDeliverData deliverData = (PluginDeliverData) data.getParcelable("result");
                            PluginLog.log("IPCPlugNative", "handlePendingData handle callback");
                            if (deliverData != null) {
                                PluginLog.log("IPCPlugNative", "handlePendingData with " + deliverData.getPkg() + ":player callback " + deliverData.getPlayerCallback());
                            }
                            listener.onDeliver(deliverData);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Static, so the cached result of isMainProcess is shared by every caller in the process.
     */
    private static boolean mainProcessChecked = false;
    /**
     * Queues of PluginExBean waiting per package or service name, drained by
     * PendingDataTask.resendCachedData and resendCachedBroadcasts. AsyncCacheData entries in them
     * also carry a listener for the reply.
     */
    private static ConcurrentMap<String, LinkedBlockingQueue<PluginExBean>> pendingExBeans = new ConcurrentHashMap();
    /**
     * Used by stopPluginIfUnused to map a package to its process name and read that process's
     * state.
     */
    private PluginProcessMapper ipcHelper = new PluginProcessMapper();

    /**
     * Binder stub through which a plugin service calls back into the host, with one instance per
     * service name. It also holds one-shot PluginExBeanListener callbacks keyed by receiver name
     * and action id.
     */
    public class AidlPluginCallback extends org.velreren.android.plugin.ipc.AidlPlugCallback.Stub {
        /**
         * Maps a receiver name to a SparseArray of action id to listener. Access is guarded by
         * synchronizing on this map, because binder calls arrive on arbitrary threads.
         */
        private HashMap<String, SparseArray<PluginExBeanListener>> callbacksByPlugin = new HashMap();

        /**
         * Ignores a null bean, a null listener or an empty receiver name. A second registration
         * for the same receiver and action replaces the first listener.
         */
        public void registerCallback(PluginExBeanListener listener, PluginExBean exBean) {
            if (exBean != null && listener != null && !TextUtils.isEmpty(exBean.getReceiverName())) {
                synchronized (this.callbacksByPlugin) {
                    SparseArray<PluginExBeanListener> mLocalCallBackArray = (SparseArray) this.callbacksByPlugin.get(exBean.getReceiverName());
                    if (mLocalCallBackArray == null) {
                        mLocalCallBackArray = new SparseArray();
                        this.callbacksByPlugin.put(exBean.getReceiverName(), mLocalCallBackArray);
                    }
                    mLocalCallBackArray.put(exBean.getAction(), listener);
                }
            }
        }

        @Override
        public void onPluginEvent(IPCBean bean) {
            // Called on a binder thread, so the bean is posted as what 1 to the main-thread
            // handler instead of being handled here.
            try {
                PluginLog.log("IPCPlugNative", "通知主进程进行通信操作" + Thread.currentThread().getName());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = bean;
                IPCPlugNative.this.uiHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public PluginDeliverData deliverData(PluginDeliverData data) {
            // Handled synchronously on the binder thread, and PluginInvoker's result is returned
            // to the plugin as the reply of this call.
            PluginLog.log("IPCPlugNative", "plugin => host  enter host process success, input : " + data);
            return new PluginInvoker().dispatchDeliver(data);
        }

        @Override
        public void onPluginMessage(String pkgName) {
            // Called when a plugin signals it is ready. If its service is connected, a
            // PendingDataTask is posted as a background job, so the cached data for every package
            // of that service is flushed without blocking this binder call.
            DebugLog.d("PluginManager", "onPluginReady:" + pkgName);
            if (IPCPlugNative.pendingDeliverData != null && !TextUtils.isEmpty(pkgName)) {
                String serviceName = IpcServiceManager.dispatchProcessForPlugin(pkgName);
                if (!TextUtils.isEmpty(serviceName)) {
                    PlugService service = (PlugService) IPCPlugNative.pluginConnections.get(serviceName);
                    if (service != null) {
                        PluginLog.log("IPCPlugNative", "do pendingData onPluginIsReady :%s", pkgName);
                        JobRunner.postRunnable(new PendingDataTask(serviceName, service, IPCPlugNative.this.uiHandler), 1, "PendingDataThread");
                    }
                }
            }
        }

        @Override
        public void onExBeanReceived(PluginExBean result) {
            // The listener is looked up and removed while the map lock is held, and called only
            // after the lock is released.
            PluginExBeanListener mLocalCallBack = null;
            synchronized (this.callbacksByPlugin) {
                if (result != null) {
                    if (!this.callbacksByPlugin.isEmpty()) {
                        if (PluginLog.isDebug()) {
                            // In debug builds a bean without an action id or receiver name throws
                            // instead of being ignored, but only while at least one callback is
                            // registered.
                            if (result.getAction() == 0 || TextUtils.isEmpty(result.getReceiverName())) {
                                throw new IllegalArgumentException("please set action id and plugin package!");
                            }
                        }
                        // Only positive action ids are matched; a bean with action 0 or a negative
                        // action finds no listener.
                        if (result.getAction() > 0 && !TextUtils.isEmpty(result.getReceiverName())) {
                            SparseArray<PluginExBeanListener> mLocalCallBackArray = (SparseArray) this.callbacksByPlugin.get(result.getReceiverName());
                            if (mLocalCallBackArray != null) {
                                PluginLog.log("IPCPlugNative", "callbackFromPlugin->mLocalCallBackArray:%s", mLocalCallBackArray.toString());
                                // Each listener fires at most once because it is deleted as soon
                                // as it is taken. For example, a reply for receiver R with action
                                // 5 removes key 5 from R's array, and removes R itself once that
                                // array is empty.
                                mLocalCallBack = (PluginExBeanListener) mLocalCallBackArray.get(result.getAction());
                                mLocalCallBackArray.delete(result.getAction());
                                if (mLocalCallBackArray.size() == 0) {
                                    this.callbacksByPlugin.remove(result.getReceiverName());
                                    PluginLog.log("IPCPlugNative", "callbackFromPlugin->removeCallBackArray:%s", result.getReceiverName());
                                }
                            }
                        }
                    }
                }
            }
            // A reply with no matching listener is dropped without a callback.
            if (mLocalCallBack != null) {
                mLocalCallBack.onExBean(result);
                if (result != null) {
                    PluginLog.log("IPCPlugNative", "AidlPluginCallBackImpl CallBackFinish:%s", result.toString());
                }
            }
        }
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call, and JVM class
     * initialization makes that happen once even with concurrent callers.
     */
    private static final class InstanceHolder {
        private static final IPCPlugNative instance = new IPCPlugNative();
    }

    /**
     * Sends the data cached while a plugin service was not yet ready.
     */
    private class PendingDataTask implements Runnable {
        private Handler handler;
        /**
         * Holds the service name that both callers pass in; run uses it to find the service's
         * packages and to drain the broadcast queues stored under that name.
         */
        private String pkgName;
        private PlugService pluginConnection;

        public PendingDataTask(String pkgName, PlugService connection, Handler handler) {
            this.pkgName = pkgName;
            this.pluginConnection = connection;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Does nothing unless all three fields are set. Per-package queues are flushed first,
            // each package's deliver data before its ex beans. Then the queues stored under the
            // service name itself are sent as broadcasts, which also happens when
            // getPackagesForService returns null.
            if (!TextUtils.isEmpty(this.pkgName) && this.pluginConnection != null && this.handler != null) {
                List<String> packages = IpcServiceManager.getPackagesForService(this.pkgName);
                if (packages != null) {
                    for (String pkgName : packages) {
                        if (!TextUtils.isEmpty(pkgName)) {
                            PluginLog.log("IPCPlugNative", "sendCachedData %s", pkgName);
                            sendCachedData(pkgName, (LinkedBlockingQueue) IPCPlugNative.pendingDeliverData.get(pkgName));
                            resendCachedData(pkgName, (LinkedBlockingQueue) IPCPlugNative.pendingExBeans.get(pkgName));
                        }
                    }
                }
                sendCachedBroadcasts((LinkedBlockingQueue) IPCPlugNative.pendingDeliverData.get(this.pkgName));
                resendCachedBroadcasts((LinkedBlockingQueue) IPCPlugNative.pendingExBeans.get(this.pkgName));
            }
        }

        @Deprecated
        private void sendCachedData(String pkgName, LinkedBlockingQueue<PluginDeliverData> dataQueue) {
            try {
                if (dataQueue == null || dataQueue.size() != 0) {
                    if (dataQueue != null && this.pluginConnection.checkPlugin(pkgName)) {
                        PluginLog.log("IPCPlugNative", "sendCachedData plugin is ready with %s", pkgName);
                        while (true) {
                            PluginDeliverData data = (PluginDeliverData) dataQueue.poll();
                            if (data == null) {
                                return;
                            }
                            // Enabled entries are sent one-way with notifyDeliverData. The others
                            // are exchanged synchronously, and when they carry a callback the
                            // reply is posted to the main thread with the original entry's player
                            // callback copied onto it.
                            if (data.isEnabled()) {
                                PluginLog.log("IPCPlugNative", "sendCachedData asynchronous data with %s", pkgName);
                                this.pluginConnection.notifyDeliverData(data);
                            } else {
                                PluginDeliverData plugResult = this.pluginConnection.exchangeDeliverData(data);
                                if (data.getCallback() != null) {
                                    if (!(plugResult == null || data.getPlayerCallback() == null)) {
                                        PluginLog.log("IPCPlugNative", "sendCachedData set setPlayerCallback for %s", pkgName);
                                        plugResult.setPlayerCallback(data.getPlayerCallback());
                                    }
                                    sendResultMessage(data, plugResult);
                                }
                            }
                        }
                    }
                } else {
                    PluginLog.log("IPCPlugNative", "sendCachedData %s dataQueue is Empty! ", pkgName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Deprecated
        private void sendResultMessage(PluginDeliverData pending, PluginDeliverData plugResult) {
            // The pending entry's callback becomes msg.obj, so the handler calls it on the main
            // thread. The reply travels in a Bundle under the key the handler reads, and no Bundle
            // is attached when the reply is null.
            Message msg = Message.obtain(this.handler, 2, pending.getCallback());
            if (plugResult != null) {
                Bundle data = new Bundle();
                data.putParcelable("result", plugResult);
                msg.setData(data);
            }
            this.handler.sendMessage(msg);
        }

        @Deprecated
        private void sendCachedBroadcasts(LinkedBlockingQueue<PluginDeliverData> dataQueue) {
            if (dataQueue == null || dataQueue.size() <= 0) {
                PluginLog.log("IPCPlugNative", "sendCachedBroadcast dataQueue size is empty!");
                return;
            }
            while (true) {
                PluginDeliverData pluginDeliverData = (PluginDeliverData) dataQueue.poll();
                if (pluginDeliverData == null) {
                    return;
                }
                PluginLog.log("IPCPlugNative", "sendCachedData broadcast: %s", pluginDeliverData.getData());
                try {
                    this.pluginConnection.sendDeliverData(pluginDeliverData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same pattern as sendCachedData but for PluginExBean entries, drained only when
         * checkPlugin is true for the package. A null or empty queue only logs.
         */
        private void resendCachedData(String pkgName, LinkedBlockingQueue<PluginExBean> dataQueue) {
            try {
                if (dataQueue != null && dataQueue.size() != 0) {
                    if (this.pluginConnection.checkPlugin(pkgName)) {
                        PluginLog.log("IPCPlugNative", "reSendCacheDataToPlugin plugin is ready with %s", pkgName);
                        while (true) {
                            PluginExBean data = (PluginExBean) dataQueue.poll();
                            if (data == null) {
                                return;
                            }
                            // AsyncCacheData entries register their listener on the service's
                            // AidlPluginCallback before being sent with that callback, so the
                            // plugin's reply finds the listener in onExBeanReceived. Other entries
                            // are sent without a callback.
                            if (data instanceof AsyncCacheData) {
                                PluginLog.log("IPCPlugNative", "reSendCacheDataToPlugin Async data with: %s", pkgName);
                                AidlPluginCallback mLocalCallBackImpl = IPCPlugNative.this.getAidlCallback(this.pkgName);
                                if (mLocalCallBackImpl == null) {
                                    mLocalCallBackImpl = new AidlPluginCallback();
                                }
                                mLocalCallBackImpl.registerCallback(((AsyncCacheData) data).getCallback(), data);
                                this.pluginConnection.sendExBeanWithCallback(data, mLocalCallBackImpl);
                            } else {
                                this.pluginConnection.sendExBean(data);
                            }
                        }
                    }
                } else {
                    PluginLog.log("IPCPlugNative", "reSendCacheDataToPlugin dataQueue is empty!", new Object[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Broadcast counterpart for ex beans: each entry is sent with notifyExBean, and a failure
         * on one does not stop the rest.
         */
        private void resendCachedBroadcasts(LinkedBlockingQueue<PluginExBean> dataQueue) {
            if (dataQueue == null || dataQueue.size() <= 0) {
                PluginLog.log("IPCPlugNative", "reSendCachedBroadcast: dataQueue size is empty!");
                return;
            }
            while (true) {
                PluginExBean data = (PluginExBean) dataQueue.poll();
                if (data == null) {
                    return;
                }
                PluginLog.log("IPCPlugNative", "reSendCachedBroadcast: %s", data.toString());
                try {
                    this.pluginConnection.notifyExBean(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A PluginExBean that also carries a listener; resendCachedData recognises it by its type and
     * sends it with a callback.
     */
    private class AsyncCacheData extends PluginExBean {
        private PluginExBeanListener callback;

        public PluginExBeanListener getCallback() {
            return this.callback;
        }

        protected AsyncCacheData() {
            super(0);
        }
    }

    /**
     * Binding callback for one service. Its pkgName field holds the service name given by
     * getServiceConnection, and its callback is that service's AidlPluginCallback.
     */
    class PluginServiceConnection implements ServiceConnection {
        private AidlPlugCallback callback;
        private Handler handler;
        private String pkgName;

        PluginServiceConnection(String pkgName, AidlPlugCallback callback, Handler handler) {
            this.pkgName = pkgName;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PluginLog.log("IPCPlugNative", "onServiceDisconnected");
            IPCPlugNative.pluginConnections.remove(this.pkgName);
            IpcServiceManager.recycleService(name.getClassName());
            PluginHistoryRecorder.getInstance().removePluginRecordByServiceName(name.getClassName());
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PluginLog.log("IPCPlugNative", "%s onServiceConnected", this.pkgName);
            if (service != null) {
                PlugService plugService = PlugService.PlugServiceStub.asInterface(service);
                IPCPlugNative.pluginConnections.put(this.pkgName, plugService);
                IPCPlugNative.broadcastToPlugins(ConfigHelper.getConfigValue(AppContext.appContext));
                try {
                    // The host callback is registered before pending data is flushed, so replies
                    // to the flushed requests have a stub to reach. A RemoteException skips the
                    // flush and the version record but leaves the binder stored.
                    plugService.registerCallback(this.callback);
                    sendPendingData(plugService);
                    PluginLog.log("IPCPlugNative", "hanldePendingData from onServiceConnected");
                    PluginHistoryRecorder.getInstance().addPluginRecord(this.pkgName, plugService.getVersion());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        private void sendPendingData(PlugService plugService) {
            // The flush runs as a background job rather than in this connection callback, because
            // it makes blocking binder calls.
            if (!TextUtils.isEmpty(this.pkgName) && plugService != null && this.handler != null) {
                PluginLog.log("IPCPlugNative", "handlePendingData ......for onServiceConnected");
                JobRunner.postRunnable(new PendingDataTask(this.pkgName, plugService, this.handler), 1, "PendingDataThread");
            }
        }
    }

    /**
     * Values cross processes as ordinal() in IPCBean.what, so inserting or reordering constants
     * changes the numbers the other side reads.
     */
    public enum PluginAction {
        DEFAULT,
        LOGIN,
        LOGOUT,
        REGISTER,
        START,
        PRELOAD,
        PLAY,
        SEARCH,
        SHAREWX,
        SHAREPANEL,
        NOTIFYLANPUSHDOWNLOAD,
        OPENAPPHOMEPAGE,
        ALERTINSTALLDAILOG,
        OPENHTML5,
        RETPPQ,
        VIDEOEDITOR,
        RETVOICE,
        STOPSERVICE,
        ADDGAMEDOWNLOAD,
        STARTORSTOP,
        DOWNLOADPAUSE,
        STOPALLORSTARTALL,
        DELETE,
        UPDATEDOWNLOAD,
        SHARE_QQ_OR_QZONE,
        SHARE_SINA_WEIBO,
        LOGIN_SINA_WEIBO_SDK,
        GET_LAST_GAME,
        VIDEO_TRANSFER_DELETE,
        VIDEO_TRANSFER_ADD,
        VIDEO_TRANSFER_UPDATE,
        VIDEO_TRANSFER_PLAY,
        VIDEO_TRANSFER_FEEDBACK,
        VIDEO_TRANSFER_SETTINGS,
        VIDEO_TRANSFER_DOWNLOAD_UI,
        VIDEO_TRANSFER_LOCAL_VIDEO_UI,
        APPSTORE_ALERT_MESSAGE
    }

    /**
     * The binder is found under the service name that dispatchProcessForPlugin gives for the
     * package, and checkPlugin then asks that service about this particular package.
     */
    public static boolean isPluginConnected(String pkgName) {
        boolean res = false;
        // This returns false when the plugin's service is not connected or the remote call fails.
        // Otherwise it returns the result of checkPlugin.
        PlugService mService = (PlugService) pluginConnections.get(IpcServiceManager.dispatchProcessForPlugin(pkgName));
        if (mService != null) {
            try {
                res = mService.checkPlugin(pkgName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Does nothing and returns false when the package's process state is 0. Otherwise the service
     * is killed and true is returned when it is not connected, reports an empty package name, or
     * fails the remote call. A connected service that reports a non-empty package name is left
     * running.
     */
    public boolean stopPluginIfUnused(String packageName) {
        String serviceName = IpcServiceManager.dispatchProcessForPlugin(packageName);
        PlugService plugService = (PlugService) pluginConnections.get(serviceName);
        boolean stopPlugin = false;
        if (this.ipcHelper.getProcessState(this.ipcHelper.getProcessName(packageName)) != 0) {
            if (plugService != null) {
                try {
                    stopPlugin = TextUtils.isEmpty(plugService.getPackageName());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    stopPlugin = true;
                }
            } else {
                stopPlugin = true;
            }
            if (stopPlugin) {
                getInstance().killPluginProcess(serviceName);
            }
        }
        return stopPlugin;
    }

    /**
     * Collects the package lists of all connected services. A RemoteException from one service
     * ends the loop, and whatever was collected so far is returned.
     */
    public List<String> getPluginList() {
        List<String> packages = new ArrayList();
        if (pluginConnections != null && pluginConnections.size() > 0) {
            try {
                for (PlugService mService : pluginConnections.values()) {
                    if (mService != null) {
                        packages.addAll(mService.getPluginList());
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return packages;
    }

    private IPCPlugNative() {
    }

    public static IPCPlugNative getInstance() {
        return InstanceHolder.instance;
    }

    public void setGameListener(IpcBeanReceiver gameListener) {
        this.gameListener = gameListener;
    }

    /**
     * Unknown service names are ignored. Teardown order matters: unbindPluginService reads the
     * binder still stored in pluginConnections to unregister the callback, so the entry is removed
     * last.
     */
    public void killPluginProcess(String serviceName) {
        PlugService service = (PlugService) pluginConnections.get(serviceName);
        if (service != null) {
            PluginLog.log("IPCPlugNative", "kill plug process : " + serviceName);
            try {
                service.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            unbindPluginService(serviceName);
            stopPluginService(serviceName);
            IpcServiceManager.recycleService(serviceName);
            pluginConnections.remove(serviceName);
        }
    }

    /**
     * Returns the single connection for a service name, creating it on first use with that
     * service's AidlPluginCallback and the main-thread handler.
     */
    private ServiceConnection getServiceConnection(String serviceName) {
        if (!serviceConnections.containsKey(serviceName)) {
            PluginLog.log("IPCPlugNative", "getConnection new service connection!");
            serviceConnections.put(serviceName, new PluginServiceConnection(serviceName, getAidlCallback(serviceName), this.uiHandler));
        }
        return serviceConnections.get(serviceName);
    }

    private AidlPluginCallback getAidlCallback(String serviceName) {
        if (!aidlCallbacks.containsKey(serviceName)) {
            PluginLog.log("IPCPlugNative", "getConnection new AidlPlugCallback!");
            aidlCallbacks.put(serviceName, new AidlPluginCallback());
        }
        return (AidlPluginCallback) aidlCallbacks.get(serviceName);
    }

    /**
     * Null when no context was stored for the service name, which makes stopPluginService do
     * nothing.
     */
    private Context getPluginContext(String serviceName) {
        return (Context) this.pluginContexts.get(serviceName);
    }

    /**
     * Requires a non-empty bean.pakName. In the main process the context is stored under the
     * resolved service name before PluginLaunchManager.startPluginService receives this instance.
     * In other processes the bean goes to the boot helper through notifyIpc.
     */
    public void startService2(final Context context, final IPCBean bean) {
        PluginLog.log("IPCPlugNative", "startService");
        if (context == null || bean == null || TextUtils.isEmpty(bean.pakName)) {
            PluginLog.log("IPCPlugNative", "startService context/bean/bean.pakName is null just return!");
        } else if (isMainProcess(context)) {
            String serviceName = IpcServiceManager.dispatchProcessForPlugin(bean.pakName);
            if (TextUtils.isEmpty(serviceName)) {
                PluginLog.log("IPCPlugNative", "startService just return!");
                return;
            }
            this.pluginContexts.put(serviceName, context);
            PluginLaunchManager.startPluginService(this, context, bean, serviceName);
        } else {
            runWhenServiceBound(context, new Runnable() {
                @Override
                public void run() {
                    if (IPCPlugNative.this.pluginService != null) {
                        try {
                            IPCPlugNative.this.pluginService.notifyIpc(bean);
                        } catch (RemoteException e) {
                            PluginLog.e("IPCPlugNative", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts the service by class name with the bean as the ipc_bean extra, using the context
     * stored in pluginContexts as the Intent's package context. Any failure, including an unknown
     * class, is only logged.
     */
    void startServiceWithIntent(Context context, IPCBean beanContent, String serviceName) {
        try {
            Intent intent = new Intent(getPluginContext(serviceName), Class.forName(serviceName));
            intent.putExtra("ipc_bean", beanContent);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The application context is stored first, because later Intents for this service use it as
     * their package context and unbindPluginService unbinds through it.
     */
    public void bindPluginService(Context context, String serviceName) {
        if (context != null && !TextUtils.isEmpty(serviceName) && !TextUtils.isEmpty(serviceName)) {
            this.pluginContexts.put(serviceName, context.getApplicationContext());
            Intent intent = null;
            try {
                intent = new Intent(getPluginContext(serviceName), Class.forName(serviceName));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (intent != null) {
                try {
                    // Flags 5 are Context.BIND_AUTO_CREATE plus BIND_NOT_FOREGROUND. The
                    // connection result arrives in that service's PluginServiceConnection.
                    context.getApplicationContext().bindService(intent, getServiceConnection(serviceName), 5);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves the service name for bean.pakName and passes it on as the pkgName argument of
     * startAndBindPlugin.
     */
    void startPluginAndBindService(Context context, IPCBean bean) {
        PluginLog.log("IPCPlugNative", "startPlugin startAndBindService execute...");
        if (context == null || bean == null || TextUtils.isEmpty(bean.pakName)) {
            PluginLog.log("IPCPlugNative", "startPlugin startAndBindService context/bean/bean.pakName is null just return!");
            return;
        }
        PluginLog.log("IPCPlugNative", "startPlugin startAndBindService plugin:%s", bean.pakName);
        String serviceName = IpcServiceManager.dispatchProcessForPlugin(bean.pakName);
        if (TextUtils.isEmpty(serviceName)) {
            PluginLog.log("IPCPlugNative", "startPlugin startAndBindService just return!");
        } else {
            startAndBindPlugin(context, serviceName, bean);
        }
    }

    void startAndBindPlugin(final Context context, final String pkgName, final IPCBean bean) {
        // The bean's JSON is recorded before any check, and a null bean records an empty string.
        PluginRecorder.getInstance().record(PluginRecorder.getInstance().getCurrentTag(), bean == null ? "" : bean.toJson());
        if (context == null || TextUtils.isEmpty(pkgName) || bean == null) {
            PluginLog.log("IPCPlugNative", "startPlugin startAndBindService context or serviceName or bean is null!");
        } else if (isMainProcess(context)) {
            // In the main process the service is started with the bean and then bound: the start
            // delivers the bean, and the bind yields the connection whose callback flushes pending
            // data. In other processes the request goes to the boot helper's dispatchToPlugin.
            this.pluginContexts.put(pkgName, context.getApplicationContext());
            try {
                Intent intent = new Intent(getPluginContext(pkgName), Class.forName(pkgName));
                intent.putExtra("ipc_bean", bean);
                context.getApplicationContext().startService(intent);
                context.getApplicationContext().bindService(intent, getServiceConnection(pkgName), 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            runWhenServiceBound(context, new Runnable() {
                @Override
                public void run() {
                    if (IPCPlugNative.this.pluginService != null) {
                        try {
                            IPCPlugNative.this.pluginService.dispatchToPlugin(pkgName, bean);
                        } catch (RemoteException e) {
                            PluginLog.e("IPCPlugNative", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Unregisters the same AidlPluginCallback instance that was registered on connect, then
     * unbinds through the stored context. Any exception is only logged.
     */
    public void unbindPluginService(String serviceName) {
        try {
            PlugService mPlugService = (PlugService) pluginConnections.get(serviceName);
            if (mPlugService != null) {
                mPlugService.unregisterCallback(getAidlCallback(serviceName));
            }
            ServiceConnection mServiceConnection = getServiceConnection(serviceName);
            Context mContext = getPluginContext(serviceName);
            if (!(mContext == null || mServiceConnection == null)) {
                mContext.unbindService(mServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the context stored for the service name; without one nothing is stopped.
     */
    public void stopPluginService(String serviceName) {
        PluginLog.log("IPCPlugNative", "stopService");
        Context context = getPluginContext(serviceName);
        if (context != null && !TextUtils.isEmpty(serviceName)) {
            try {
                context.stopService(new Intent(context, Class.forName(serviceName)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startPlugin(final Context context, final IPCBean bean) {
        PluginLog.log("IPCPlugNative", "startPlugin execute...");
        if (context == null || bean == null) {
            PluginLog.log("IPCPlugNative", "startPlugin execute but context or bean is null!");
        } else if (isMainProcess(context)) {
            // In the main process the bean is marked START and handed to
            // PluginLaunchManager.startPlugin together with this instance.
            bean.what = PluginAction.START.ordinal();
            PluginLaunchManager.startPlugin(this, context, bean);
        } else {
            runWhenServiceBound(context, new Runnable() {
                @Override
                public void run() {
                    if (IPCPlugNative.this.pluginService != null) {
                        try {
                            IPCPlugNative.this.pluginService.stopPluginService(bean);
                        } catch (RemoteException e) {
                            PluginLog.e("IPCPlugNative", e);
                        }
                    }
                }
            });
        }
    }

    public void stopPlugin(final Context context, final IPCBean bean) {
        if (context != null && bean != null) {
            if (isMainProcess(context)) {
                // Both inputs must be non-null. In the main process the stop request is marked
                // STOPSERVICE and sent through startPluginAndBindService, so it reaches the plugin
                // service as the ipc_bean extra of a start Intent.
                bean.what = PluginAction.STOPSERVICE.ordinal();
                startPluginAndBindService(context, bean);
                return;
            }
            runWhenServiceBound(context, new Runnable() {
                @Override
                public void run() {
                    if (IPCPlugNative.this.pluginService != null) {
                        try {
                            IPCPlugNative.this.pluginService.refreshPluginState(bean);
                        } catch (RemoteException e) {
                            PluginLog.e("IPCPlugNative", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds one user bean and sends it to every connected service as a start Intent. The bean is
     * LOGIN, with token, account and platform info, only when the passport module's Boolean query
     * is true and the UserInfo has a login response with a non-empty token; any missing piece
     * sends LOGOUT instead.
     */
    public void notifyUserStatus(final Context context) {
        if (context != null) {
            if (isMainProcess(context)) {
                IPCBean bean = new IPCBean();
                bean.ipcDataUser = PluginHelper.buildUserInfo();
                CommunicationChannel channel = CommunicationManager.getInstance().getPassportModule();
                UserInfo userInfo = (UserInfo) channel.getDataFromModule(PassportExBean.obtain(101));
                if (((Boolean) channel.getDataFromModule(PassportExBean.obtain(100))).booleanValue() && userInfo != null && userInfo.getLoginResponse() != null && !StringUtils.isEmpty(userInfo.getLoginResponse().token)) {
                    bean.what = PluginAction.LOGIN.ordinal();
                    bean.userToken = userInfo.getLoginResponse().token;
                    bean.isLogin = true;
                    bean.userAccount = userInfo.getUserAccount();
                    bean.platformInfo = AppContext.getPlatformInfo(context);
                } else {
                    bean.isLogin = false;
                    bean.what = PluginAction.LOGOUT.ordinal();
                }
                for (String serviceName : pluginConnections.keySet()) {
                    if (!TextUtils.isEmpty(serviceName)) {
                        startServiceWithIntent(context, bean, serviceName);
                    }
                }
                return;
            }
            runWhenServiceBound(context, new Runnable() {
                @Override
                public void run() {
                    if (IPCPlugNative.this.pluginService != null) {
                        try {
                            IPCPlugNative.this.pluginService.notifyPluginReady();
                        } catch (RemoteException e) {
                            PluginLog.e("IPCPlugNative", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same as notifyUserStatus, except that a LOGIN bean also carries the user id from the login
     * response.
     */
    public void notifyUserStatusDetailed(final Context context) {
        if (context != null) {
            if (isMainProcess(context)) {
                IPCBean bean = new IPCBean();
                bean.ipcDataUser = PluginHelper.buildUserInfo();
                CommunicationChannel channel = CommunicationManager.getInstance().getPassportModule();
                UserInfo userInfo = (UserInfo) channel.getDataFromModule(PassportExBean.obtain(101));
                if (((Boolean) channel.getDataFromModule(PassportExBean.obtain(100))).booleanValue() && userInfo != null && userInfo.getLoginResponse() != null && !StringUtils.isEmpty(userInfo.getLoginResponse().token)) {
                    bean.what = PluginAction.LOGIN.ordinal();
                    bean.userToken = userInfo.getLoginResponse().token;
                    bean.isLogin = true;
                    bean.userAccount = userInfo.getUserAccount();
                    bean.platformInfo = AppContext.getPlatformInfo(context);
                    bean.userId = userInfo.getLoginResponse().getUserId();
                } else {
                    bean.isLogin = false;
                    bean.what = PluginAction.LOGOUT.ordinal();
                }
                for (String serviceName : pluginConnections.keySet()) {
                    if (!TextUtils.isEmpty(serviceName)) {
                        startServiceWithIntent(context, bean, serviceName);
                    }
                }
                return;
            }
            runWhenServiceBound(context, new Runnable() {
                @Override
                public void run() {
                    if (IPCPlugNative.this.pluginService != null) {
                        try {
                            IPCPlugNative.this.pluginService.onHostStopped();
                        } catch (RemoteException e) {
                            PluginLog.e("IPCPlugNative", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends a LOGOUT bean with the current user info to every connected service without querying
     * the passport module.
     */
    public void notifyLogout(final Context context) {
        if (context != null) {
            if (isMainProcess(context)) {
                IPCBean bean = new IPCBean();
                bean.ipcDataUser = PluginHelper.buildUserInfo();
                bean.isLogin = false;
                bean.what = PluginAction.LOGOUT.ordinal();
                for (String serviceName : pluginConnections.keySet()) {
                    if (!TextUtils.isEmpty(serviceName)) {
                        startServiceWithIntent(context, bean, serviceName);
                    }
                }
                return;
            }
            runWhenServiceBound(context, new Runnable() {
                @Override
                public void run() {
                    if (IPCPlugNative.this.pluginService != null) {
                        try {
                            IPCPlugNative.this.pluginService.syncDataCenter();
                        } catch (RemoteException e) {
                            PluginLog.e("IPCPlugNative", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requires a non-empty package name. In the main process the bean is sent straight over an
     * existing connection; when there is none, nothing is queued and no service is started.
     */
    public void notifyDownloadStatus(Context context, final IPCBean bean) {
        if (context == null || bean == null || TextUtils.isEmpty(bean.pakName)) {
            PluginLog.log("IPCPlugNative", "IPCService1->notifyDownloadStatus mBean is null or pkgName or context is null!");
        } else if (isMainProcess(context)) {
            PlugService connection = (PlugService) pluginConnections.get(IpcServiceManager.dispatchProcessForPlugin(bean.pakName));
            if (connection != null) {
                try {
                    connection.sendBean(bean);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            PluginLog.log("IPCPlugNative", "IPCService1->notifyDownloadStatus mService is null!");
        } else {
            runWhenServiceBound(context, new Runnable() {
                @Override
                public void run() {
                    if (IPCPlugNative.this.pluginService != null) {
                        try {
                            IPCPlugNative.this.pluginService.handlePluginLogin(bean);
                        } catch (RemoteException e) {
                            PluginLog.e("IPCPlugNative", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Synchronized so that concurrent deliveries do not interleave their queueing and connection
     * checks. Data for an uninstalled plugin or an unmapped package is dropped. With no
     * connection, or with a connection whose plugin is not ready, the data is queued and the
     * plugin started; otherwise it is sent one-way at once, and a RemoteException leaves it
     * neither sent nor queued.
     */
    public synchronized void deliverPluginData(Context context, PluginDeliverData deliverData) {
        if (!(context == null || deliverData == null)) {
            String pkgName = deliverData.getPkg();
            if (!TextUtils.isEmpty(pkgName)) {
                if (PluginHelper.isPluginInstalled(context, pkgName)) {
                    String serviceName = IpcServiceManager.dispatchProcessForPlugin(pkgName);
                    if (TextUtils.isEmpty(serviceName)) {
                        return;
                    }
                    PlugService connection = (PlugService) pluginConnections.get(serviceName);
                    if (connection == null) {
                        PluginLog.log("IPCPlugNative", "service is not connected, save deliver data");
                        startPluginWithData(context, pkgName, deliverData);
                    } else {
                        try {
                            if (connection.checkPlugin(pkgName)) {
                                PluginLog.log("IPCPlugNative", "do pendingData HostDeliverToplugin:" + deliverData.toString());
                                connection.notifyDeliverData(deliverData);
                                PluginLog.log("IPCPlugNative", "do pendingData HostDeliverToplugin:" + pkgName);
                            } else {
                                startPluginWithData(context, pkgName, deliverData);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void startPluginWithData(Context context, String pkgName, PluginDeliverData deliverData) {
        // The data is queued before the start, so the queue already exists when the new
        // connection's PendingDataTask runs. The START bean targets the data's own package with a
        // fixed component class name.
        cachePluginDeliverData(pkgName, deliverData);
        IPCBean bean = new IPCBean();
        Intent intent = new Intent();
        String dataPkg = deliverData.getPkg();
        bean.ipcDataUser = PluginHelper.buildUserInfo();
        bean.what = PluginAction.START.ordinal();
        bean.intent = intent;
        bean.pakName = dataPkg;
        intent.setComponent(new ComponentName(dataPkg, "target_stub"));
        startPluginAndBindService(context, bean);
    }

    /**
     * Appends to the package's FIFO queue, creating it on first use. For example, two deliveries
     * to one package give a queue holding both in arrival order, and sendCachedData later polls
     * the oldest first. Its only caller, reached from the synchronized deliverPluginData, holds
     * the instance lock, which keeps the get and the put together.
     */
    private void cachePluginDeliverData(String pkgName, PluginDeliverData deliverData) {
        PluginLog.log("IPCPlugNative", "cachePluginDeliverData : " + pkgName + " " + deliverData.getData());
        if (pendingDeliverData.get(pkgName) == null) {
            LinkedBlockingQueue<PluginDeliverData> dataQueue = new LinkedBlockingQueue();
            dataQueue.offer(deliverData);
            pendingDeliverData.put(pkgName, dataQueue);
            return;
        }
        LinkedBlockingQueue<PluginDeliverData> dataQueue2 = (LinkedBlockingQueue) pendingDeliverData.get(pkgName);
        dataQueue2.offer(deliverData);
        pendingDeliverData.put(pkgName, dataQueue2);
    }

    // Once the main process has been detected the result is cached for later calls.
    private boolean isMainProcess(Context context) {
        if (!mainProcessChecked) {
            if (context == null) {
                return false;
            }
            // The main process is the one whose name equals the application package name. Only a
            // true result is kept, so other processes are checked again on every call.
            if (TextUtils.equals(ProcessUtils.getCurrentProcessName(context), context.getPackageName())) {
                mainProcessChecked = true;
            } else {
                mainProcessChecked = false;
            }
        }
        return mainProcessChecked;
    }

    // Binds the boot helper service if needed and runs the task once it is connected.
    private void runWhenServiceBound(Context context, Runnable r) {
        // While the binder is null, every call issues another bindService with BIND_AUTO_CREATE
        // and queues its task, and the queue runs when onServiceConnected fires. With a binder
        // present, the task runs immediately on the calling thread.
        if (this.pluginService == null) {
            Intent it = new Intent(context.getApplicationContext(), PluginBootHelpService.class);
            context.getApplicationContext().bindService(it, this.serviceConnection, 1);
            if (r != null) {
                this.pendingRunnables.add(r);
                return;
            }
            return;
        }
        if (r != null) {
            r.run();
        }
    }

    /**
     * Sends event 0 with the given value to each connected service. The first RemoteException ends
     * the loop, so services later in the iteration do not receive it.
     */
    static void broadcastToPlugins(String activeProcess) {
        if (activeProcess != null && pluginConnections != null && pluginConnections.size() > 0) {
            try {
                for (PlugService mService : pluginConnections.values()) {
                    mService.sendEvent(0, activeProcess);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
