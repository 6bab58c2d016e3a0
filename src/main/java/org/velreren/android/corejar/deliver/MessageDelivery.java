/*
 * Sends pingback requests: statistics objects or ready URLs become PingBackTask entries, and
 * addPingBackTask turns them into guaranteed, non-batched Pingback items for
 * PingbackManagerWrapper. For an object, deliver builds the URL through DeliverHelper. It uses a
 * callback when DeliverOptimize is enabled and a direct call otherwise. It sends the main URL only
 * if isDeliverMBD allows it, and always tries the extra dragonQos report through qosDragonDeliver.
 * A single shared instance caches the current user id, which is filled at construction and
 * refreshed on login and logout broadcasts, and isDeliverMBD reads that cache to decide.
 */
package org.velreren.android.corejar.deliver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.pingback.PingBackTask;
import org.velreren.android.pingback.PingbackManagerWrapper;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.AppContext;
import org.velreren.video.module.deliver.exbean.DragonQos;
import org.velreren.video.module.deliver.exbean.MdbQos;
import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * 功能：拼接URL 通过封装的工具类发送消息<br/>
 */
public class MessageDelivery {
    public static final String TAG = "MessageDelivery";
    /**
     * Fixed per instance, so with the singleton it stays the same for one process run: "app-"
     * followed by the creation time in milliseconds.
     */
    private String sessionId = "app-" + System.currentTimeMillis();
    /**
     * Single worker thread, named for this class, running at one below normal priority.
     */
    public final ExecutorService singlePool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread th = new Thread(r, "MessageDelivery_singlePool");
            th.setPriority(Thread.NORM_PRIORITY - 1);
            return th;
        }
    });

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Holds the user id last read from the passport module; getCurUserId returns this cached copy
     * without asking again, so it is only as fresh as the last updateUserId call.
     */
    public static class CacheData {
        private String userId;

        public String getCurUserId() {
            return userId;
        }

        public void updateUserId() {
            String temp = getUserId();
            userId = temp;
        }

        /**
         * Queries the passport module through CommunicationManager and casts whatever it returns
         * to String.
         */
        private String getUserId() {
            return (String) CommunicationManager.getInstance().getPassportModule().getDataFromModule(
                    PassportExBean.obtain(103)
            );
        }
    }

    public final CacheData cacheData = new CacheData();
    private static volatile MessageDelivery messageDeliver;

    /**
     * Synchronized lazy creation, so the constructor, and with it the receiver registration, runs
     * once per process.
     */
    public static synchronized MessageDelivery getInstance() {
        if (messageDeliver == null)
            messageDeliver = new MessageDelivery();
        return messageDeliver;
    }

    private MessageDelivery() {
        // Fills the cache before any deliver call can read it.
        cacheData.updateUserId();
        IntentFilter filter = new IntentFilter();
        filter.addAction("IPassportAction.BroadCast.LOGIN");
        filter.addAction("IPassportAction.BroadCast.LOGOUT");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) {
                    return;
                }
                // Both filtered actions just re-read the user id; no other action passes the
                // filter.
                switch (intent.getAction()) {
                    case "IPassportAction.BroadCast.LOGIN":
                    case "IPassportAction.BroadCast.LOGOUT": {
                        MessageDelivery.this.cacheData.updateUserId();
                        break;
                    }
                }
            }
        };
        // From API 33 the receiver is registered as not exported, so it only gets broadcasts from
        // within the app; older versions lack that overload.
        if (Build.VERSION.SDK_INT >= 33) {
            AppContext.appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext.appContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * With the optimized path the send happens inside the callback, whenever DeliverHelper invokes
     * it. In both branches the dragonQos report goes out even when isDeliverMBD rejects the main
     * URL.
     */
    public void deliver(final Context context, final Object obj) {
        if (DeliverOptimize.isDeliverOptimizeEnable()) {
            DeliverHelper.constructGetUrlNew(context, obj, new DeliverHelper.ConstructUrlCallback() {
                @Override
                public void onConstruct(String data) {
                    PingBackTask task = PingBackTask.obtain(data, 1);
                    if (isDeliverMBD(obj)) {
                        addPingBackTask(task);
                    }
                    qosDragonDeliver(context, obj);
                }
            });
        } else {
            String url = DeliverHelper.constructGetUrl(context, obj);
            PingBackTask task = PingBackTask.obtain(url, 1);
            if (isDeliverMBD(obj)) {
                addPingBackTask(task);
            }
            qosDragonDeliver(context, obj);
        }
    }

    public void deliver(String url) {
        PingBackTask task = PingBackTask.obtain(url, 1);
        addPingBackTask(task);
    }

    /**
     * Appends the map to the URL through DeliverHelper, then sends it with no isDeliverMBD check,
     * the same as deliver(String).
     */
    public void deliver(String url, HashMap<String, String> map) {
        url = DeliverHelper.hashmapToUrl(url, map);
        PingBackTask task = PingBackTask.obtain(url, 1);
        addPingBackTask(task);
    }

    /**
     * A null task or an empty URL is dropped silently, and that task is not released. Otherwise
     * the URL is sent as one guaranteed Pingback, and the task is released once its URL has been
     * read.
     */
    public void addPingBackTask(PingBackTask task) {
        if (task != null && StringUtils.isNotEmpty(task.getRequestUrl())) {
            DebugLog.log(TAG, "addPingBackTask url:", task.getRequestUrl());
            Pingback pingback = Pingback.obtainNoBatch(task.getRequestUrl());
            pingback.setGuaranteed(true);
            PingbackManagerWrapper.add(pingback);
            task.release();
        }
    }

    /**
     * 发送龙源pingback
     *
     * @param context
     * @param obj
     */
    public void qosDragonDeliver(Context context, final Object obj) {
        // Only MdbQos objects carrying a non-null dragonQos produce this extra report. It is built
        // in the same two ways as in deliver and sent with no isDeliverMBD check.
        if (obj instanceof MdbQos) {
            final DragonQos dragonQos = ((MdbQos) obj).dragonQos;
            if (dragonQos != null) {
                if (DeliverOptimize.isDeliverOptimizeEnable()) {
                    DeliverHelper.constructGetUrlNew(context, dragonQos, new DeliverHelper.ConstructUrlCallback() {
                        @Override
                        public void onConstruct(String data) {
                            DebugLog.log(TAG, "龙源pingback:", data);
                            PingBackTask task = PingBackTask.obtain(data, 1);
                            addPingBackTask(task);
                        }
                    });
                } else {
                    String dragonUrl = DeliverHelper.constructGetUrl(context, dragonQos);
                    DebugLog.log(TAG, "龙源pingback:", dragonUrl);
                    PingBackTask dragonTask = PingBackTask.obtain(dragonUrl, 1);
                    addPingBackTask(dragonTask);
                }
            }
        }
    }

    /**
     * Null, non-MdbQos objects and device ids other than "1", "2" and "4" always pass. Of those
     * three, only "2" with a non-empty cached user id passes: "2" logged in gives true, "2" logged
     * out gives false, and "1" or "4" give false either way.
     */
    public boolean isDeliverMBD(Object obj) {
        boolean isMbd = true;
        if (obj != null && obj instanceof MdbQos) {
            String type = ((MdbQos) obj).getDeviceId();
            boolean isLogin = !StringUtils.isEmpty(cacheData.getCurUserId());
            //登录用户才发mbd log
            if ("1".equals(type) || "2".equals(type) || "4".equals(type)) {
                if (isLogin && "2".equals(type)) {
                    isMbd = true;
                } else {
                    isMbd = false;
                }
            }
        }
        DebugLog.log(TAG, "isDeliverMBD:", isMbd);
        return isMbd;
    }
}
