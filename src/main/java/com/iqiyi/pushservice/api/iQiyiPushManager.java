/*
 * Keeps one process-wide client that binds to the push service, registers for its replies and
 * forwards matching messages to registered Observers. init stores the app identity, and it must
 * run before startWork because binding, the connect request and appid filtering all read it.
 * startWork binds on a background thread and arms a timer that keeps rebinding while the stored
 * "need try start" flag is set. onServiceConnected clears that flag, registers the callback and
 * sends the identity, while stopWork sends the disconnect request, unbinds and stops the service.
 * mService, mContext, mCurrentIndex and needStopFirst are shared by caller, timer, binder and
 * worker threads.
 */
package com.iqiyi.pushservice.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.impushservice.prefs.PushPrefs;
import com.iqiyi.impushservice.utils.MessageUtils;
import com.iqiyi.impushservice.utils.StringUtils;
import com.iqiyi.pushservice.IPushService;
import com.iqiyi.pushservice.IPushServiceCallback;
import com.iqiyi.pushservice.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class iQiyiPushManager {
    public static final String TAG = "iQiyiPushManager";

    /**
     * Static counter for outgoing message ids: pushMessage increments it before use, so the first
     * sent message carries id 2 and getSendMsgSeqID returns the last id used.
     */
    private static long seqID = 1;
    /**
     * Stays -1 until init runs; the callback forwards only bundles whose appid equals this value.
     */
    private short appid = -1;
    private String app_key;// app key
    private String packageName;// 包名
    private String appVer;// app 版本号

    private IPushService mService = null;

    /**
     * Created eagerly at class load, so every static entry point works on this one instance.
     */
    private static iQiyiPushManager mInstance = new iQiyiPushManager();

    private PushObservable mPushObservable = new PushObservable();

    private Context mContext = null;

    /**
     * Non-null only while a retry schedule is active; guarded by mStartTimeLock.
     */
    private Timer mStartServiceTimer = null;

    /**
     * Counts rebind attempts in the current retry schedule; startMqttPushService resets it to 0
     * and the timer stops retrying once it reaches 3.
     */
    private int mCurrentIndex = 0;

    private Object mStartTimeLock = new Object();

    /**
     * Only ever set to true, by each stopMqttPushService call, so once a stop or a retry tick has
     * run, later startWork calls skip the immediate bind and rely on the timer.
     */
    private boolean needStopFirst = false;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public IPushService getService() {
        return mService;
    }

    public void setService(IPushService service) {
        this.mService = service;
    }

    public short getAppid() {
        return appid;
    }

    public void setAppid(short appid) {
        this.appid = appid;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context ctx) {
        this.mContext = ctx;
    }

    private void gInit(final short appId, final String app_key,
                       final String appPackageName, final String appVer) {

        setAppid(appId);
        setApp_key(app_key);
        setPackageName(appPackageName);
        setAppVer(appVer);
    }

    /**
     * 静态初始化函数
     *
     * @param appId          平台给应用分配的唯一标示
     * @param app_key        通讯密钥
     */
    public static void init(final short appId, final String app_key,
                            final String appPackageName, final String appVer) {
        mInstance.gInit(appId, app_key, appPackageName, appVer);
    }

    public static long getSendMsgSeqID() {
        return seqID;
    }

    /**
     * The lock covers only launching the worker thread; binding happens after this returns, and
     * any exception is swallowed.
     */
    public static synchronized void startWork(final Context ctx) {
        LogUtils.logd(TAG, "startWork");
        try {
            mInstance.startMqttPushService(ctx);
        } catch (Exception e) {
        }
    }

    public static synchronized void stopWork(final Context ctx) {
        try {
            mInstance.stopMqttPushService(ctx, true);
        } catch (Exception e) {
        }
    }

    public static void registerListener(Observer observer) {
        try {
            mInstance.registerPushListener(observer);
        } catch (Exception e) {
        }
    }

    public static void unRegisterListener(Observer observer) {
        try {
            mInstance.unRegisterPushListener(observer);
        } catch (Exception e) {
        }
    }

    /**
     * 开启/关闭 debug 模式
     *
     * @param bEnable true 开启调试模式；
     * @return 开启调试成功返回true ；False 失败
     */
    public static boolean enableDebugMode(final boolean bEnable) {
        try {
            // Local logging changes even with no bound service; true is returned only when the
            // request reached a bound service without throwing.
            LogUtils.setDebug(bEnable);
            if (null != mInstance.getService()) {
                Bundle bundle = new Bundle();
                bundle.putInt("", 1007);
                bundle.putBoolean("debug_mode", bEnable);
                mInstance.getService().request(bundle);
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 推送消息给别人
     */
    public static void pushMessage(final Context ctx, final String topic,
                                   final String msg) {

        // A new thread keeps the binder call off the caller's thread; failures are reported
        // through MessageUtils rather than thrown.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    short app_id = mInstance.getAppid();

                    byte[] topicByte = new byte[]{};
                    // A null topic throws NullPointerException here, which only the last catch
                    // handles, by printing it.
                    topicByte = StringUtils.concat(topicByte,
                            topic.getBytes("utf-8"));

                    // Decoding UTF-8 bytes as ISO-8859-1 maps each byte to one char, so the raw
                    // bytes travel inside a String; for example "é" becomes the two chars 0xC3 and
                    // 0xA9.
                    String tmpTopic = new String(topicByte, "ISO-8859-1");

                    bundle.putInt("", 1000);
                    bundle.putInt("appid", app_id);

                    bundle.putString("topic", tmpTopic);
                    bundle.putString("info", msg);

                    if (null != mInstance.getService()) {
                        // An id is taken only when a service is bound, so messages that are not
                        // sent use no sequence number.
                        seqID++;
                        bundle.putLong("msg_id", seqID);
                        mInstance.getService().request(bundle);
                    } else {
                        MessageUtils.report(ctx, 1903,
                                mInstance.getAppid(), 10002,
                                "你已经解绑的服务或者没有启动服务！请先启动服务试试!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    MessageUtils.report(ctx, 1903,
                            mInstance.getAppid(), 10002,
                            e.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    MessageUtils.report(ctx, 1903,
                            mInstance.getAppid(), 20002,
                            e.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.logd(TAG, "onServiceDisconnected");
            // The binder is usually dead at this point, so unregisterCallback may throw
            // RemoteException, which is reported with code 10002; mService is cleared in every
            // case.
            if (null != mService) {
                try {
                    mService.unregisterCallback(null, mCallBack);
                    MessageUtils.report(getContext(),
                            1902, getAppid(),
                            0, "");

                } catch (RemoteException e) {
                    e.printStackTrace();
                    MessageUtils.report(getContext(),
                            1902, getAppid(),
                            10002, e.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.report(getContext(),
                            1902, getAppid(),
                            20001, e.toString());
                }
            }
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iService) {
            LogUtils.logd(TAG, "onServiceConnected....");

            // Clearing the flag first makes pending retry ticks cancel the schedule instead of
            // unbinding this new connection.
            iQiyiPushManager.setNeedTryStartService(getContext(), false);

            mService = IPushService.Stub.asInterface(iService);
            if (null == mService) {
                MessageUtils.report(getContext(),
                        1902, getAppid(),
                        20001, "");
                return;
            }

            // 其实已经连接成功
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Binder calls may block, so registration and the connect request run off the
                    // main thread where Android delivers onServiceConnected; the callback is
                    // registered before the request so replies to it can arrive.
                    try {
                        mService.registerCallback(null, mCallBack);

                        // 向服务发送请求链接的消息
                        Bundle bundle = new Bundle();

                        bundle.putInt("", 1003);
                        bundle.putShort("appid", getAppid());
                        bundle.putString("app_key", getApp_key());
                        bundle.putString("package_name", getPackageName());
                        bundle.putString("", getAppVer());
                        LogUtils.logd(TAG, "onServiceConnected request +++");
                        mService.request(bundle);

                        LogUtils.logd(TAG, "onServiceConnected request ---");
                        MessageUtils.report(getContext(),
                                19001, getAppid(),
                                0, "");

                    } catch (RemoteException e) {
                        e.printStackTrace();
                        LogUtils.logd(TAG,
                                "onServiceConnected  RemoteException:"
                                        + e.toString());
                        MessageUtils.report(getContext(),
                                19001, getAppid(),
                                10002, e.toString());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    };

    private IPushServiceCallback mCallBack = new IPushServiceCallback.Stub() {
        @Override
        public void response(Bundle bundle) {
            // Runs on a binder thread, so observers are notified on that thread, not the main
            // thread.
            if (bundle != null) {
                try {
                    LogUtils.logd(TAG, "IPushServiceCallback response...");
                    if (null != mPushObservable) {
                        String msg = bundle.getString("message");
                        // A missing appid reads as -1. Example: with getAppid() 5, a bundle with
                        // appid 5 is forwarded and one with appid 7 is ignored.
                        int dav = bundle.getInt("appid", -1);
                        LogUtils.logd("mCallBack response appid = " + dav);
                        if (dav == getAppid()) {
                            LogUtils.logd(TAG, "IPushServiceCallback:" + msg);
                            mPushObservable.notifyPush(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logd(TAG, "IPushServiceCallback exception handler called");
                    // A failure while forwarding triggers a new start and bind with the last
                    // stored context; BinderService returns early if that is still null.
                    BinderService(mContext);
                }
            }
        }

    };

    private void BinderService(Context ctx) {
        LogUtils.logd(TAG, "BinderService +++");
        try {
            if (null == ctx) {
                LogUtils.logd(TAG, "BinderService context == null");
                return;
            }
            // The application context is kept because it outlives the caller's component and is
            // the one unbinding later uses.
            mContext = ctx.getApplicationContext();
            Intent intent = new Intent("com.iqiyi.pushservice.PushService");
            // The action is limited to the package given to init; a false return from bindService
            // is only logged, leaving recovery to the retry timer.
            intent.setPackage(getPackageName());
            // Starting before binding keeps the service running after this client unbinds, until
            // UnbinderService stops it.
            mContext.startService(intent);
            boolean ret = mContext.bindService(intent, mConnection,
                    Context.BIND_AUTO_CREATE);
            if (!ret) {
                LogUtils.logd(TAG, "bindService failure");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logd(TAG, "BinderService ---");
    }

    private void UnbinderService(Context ctx, boolean report) {
        if (null == ctx) {
            LogUtils.logd(TAG, "UnbinderService context == null");
            return;
        }
        try {
            // The disconnect request and callback removal are sent while the connection is still
            // bound, before unbindService.
            if (null != mService) {
                // 向服务发送解开链接的消息
                Bundle bundle = new Bundle();

                bundle.putInt("", 1004);
                bundle.putShort("appid", getAppid());
                bundle.putString("app_key", getApp_key());
                bundle.putString("package_name", getPackageName());
                bundle.putString("", getAppVer());

                mService.request(bundle);
                mService.unregisterCallback(null, mCallBack);
            }

            mContext = ctx.getApplicationContext();
            if (null != mContext) {
                // unbindService throws IllegalArgumentException when this connection is not bound,
                // such as on a second stop; it is caught so the stopService step still runs.
                mContext.unbindService(mConnection);
            }
            if (report) {
                MessageUtils.report(ctx, 1902, getAppid(),
                        0, "");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            if (report) {
                MessageUtils.report(ctx, 1902, getAppid(),
                        10002, e.toString());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try block so the service is still stopped when unbinding failed.
        try {
            Intent intent = new Intent("com.iqiyi.pushservice.PushService");
            intent.setPackage(getPackageName());
            mContext = ctx.getApplicationContext();
            if (mContext.stopService(intent)) {
                LogUtils.logd(TAG, "UnbinderService stopService return true!");
            } else {
                LogUtils.logd(TAG, "UnbinderService stopService return false!");
            }
        } catch (Exception e) {
            LogUtils.logd(TAG, "UnbinderService stopService is exception:"
                    + e.toString());
        }

        // Android does not deliver onServiceDisconnected after an explicit unbind, so the
        // reference is cleared here.
        mService = null;
    }

    /*
     * 开启mqtt 推送服务
     */
    private void startMqttPushService(final Context context) {

        new Thread() {
            public void run() {
                LogUtils.logd(TAG, "startMqttPushService needStopFirst = " + needStopFirst);
                // Setting the flag before binding makes the retry timer keep rebinding until
                // onServiceConnected clears it.
                setNeedTryStartService(context, true);
                /* 重新绑定，重新注册回调 */

                if (!needStopFirst) {
                    try {
                        BinderService(context);
                    } catch (Exception e) {
                    }
                }
                // The counter is reset and any old schedule cancelled before a new one is armed,
                // so each startWork gets a fresh three-attempt window.
                mCurrentIndex = 0;
                stopTryConnectTask();
                startMqttPushServiceTask(context);
            }
        }.start();

    }

    /*
     * 关闭mqtt 推送服务
     */
    private void stopMqttPushService(final Context context, boolean report) {

        try {
            needStopFirst = true;
            UnbinderService(context, report);
        } catch (Exception e) {
        }
    }

    public void registerPushListener(Observer observer) {
        // Null observers are skipped because Observable.addObserver throws on null.
        if (null != observer) {
            mPushObservable.addObserver(observer);
        }
    }

    public void unRegisterPushListener(Observer observer) {
        if (null != observer) {
            mPushObservable.deleteObserver(observer);
        }
    }

    private class PushObservable extends Observable {

        /**
         * Observable.notifyObservers does nothing unless setChanged was called first, so each
         * message needs both calls.
         */
        public void notifyPush(Object arg) {
            setChanged();
            notifyObservers(arg);
        }
    }

    private void startMqttPushServiceTask(final Context context) {
        synchronized (mStartTimeLock) {
            // An existing timer is kept, so repeated calls never stack schedules.
            if (null == mStartServiceTimer) {
                LogUtils.logd(TAG, "startMqttPushServiceTask");
                TimerTask mTimertask = new TimerTask() {
                    public void run() {
                        try {
                            // Each tick starts its own thread, so the 2-second sleep never holds
                            // up the timer thread.
                            new Thread() {
                                public void run() {
                                    boolean bRet = isNeedTryStartService(context);
                                    LogUtils.logd(TAG, "startMqttPushServiceTask run : " + bRet + " index = " + mCurrentIndex);
                                    // Example: with no connection, ticks at 5 s, 8 s and 11 s each
                                    // unbind, wait 2 s and rebind, raising the count to 3, and the
                                    // tick at 14 s cancels the timer. After a connection clears
                                    // the flag, the next tick cancels instead.
                                    if (bRet && (mCurrentIndex < 3)) {
                                        mCurrentIndex++;
                                        // With report=false no disconnect report is sent, but the
                                        // disconnect request still goes out when bound and
                                        // needStopFirst becomes true.
                                        stopMqttPushService(context, false);
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            BinderService(context);
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        stopTryConnectTask();
                                    }
                                }
                            }.start();
                        } catch (Throwable e) {
                            LogUtils.logd(TAG, "startMqttPushServiceTask e = " + e);
                        }
                    }
                };
                mStartServiceTimer = new Timer();
                // The first tick comes after 5 seconds and later ones every 3 seconds, until
                // stopTryConnectTask cancels the timer.
                mStartServiceTimer.schedule(mTimertask, 5000, 3000);
            }
        }
    }

    private void stopTryConnectTask() {
        synchronized (mStartTimeLock) {
            if (null != mStartServiceTimer) {
                try {
                    LogUtils.logd(TAG, "stopTryConnectTask");
                    mStartServiceTimer.cancel();
                } catch (Exception e) {
                }
                // A cancelled Timer cannot be scheduled again, so the field is cleared for
                // startMqttPushServiceTask to create a new one.
                mStartServiceTimer = null;
            }
        }
    }

    private boolean isNeedTryStartService(final Context context) {
        return PushPrefs.isNeedTryStartService(context);
    }

    public static void setNeedTryStartService(final Context context, final boolean bTry) {
        PushPrefs.setNeedTryStartService(context, bTry);
    }

}
