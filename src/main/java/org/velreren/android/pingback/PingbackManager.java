/*
 * Queues, stores and sends pingbacks through one process-wide instance whose state is static and
 * set once by init. Each add, start or scheduled wake-up goes through dispatch. Dispatch filters
 * the request, then on an executor thread either stores the pingback when offline or builds a
 * batch from the database and hands it to the sender. All send results come back through one
 * callback: sent pingbacks are recycled, and failed guaranteed ones are retried with growing
 * delays or saved again. The config and database start as default and no-op objects and the delay
 * manager as null until init replaces them, so init should run before start or add.
 */
package org.velreren.android.pingback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.context.DefaultPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.internal.CompositePingbackMonitor;
import org.velreren.android.pingback.internal.DelayManager;
import org.velreren.android.pingback.internal.PingbackConfiguration;
import org.velreren.android.pingback.internal.PingbackValidator;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.executor.PingbackTask;
import org.velreren.android.pingback.internal.db.NoopPingbackDataSource;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.db.PingbackDataSourceProxy;
import org.velreren.android.pingback.internal.request.RequestCallback;
import org.velreren.android.pingback.internal.util.NetworkUtils;
import org.velreren.android.pingback.internal.util.PingbackLog;
import org.velreren.android.pingback.internal.util.UrlParams;

final class PingbackManager {
    private static final String TAG = "PingbackManager.PingbackManagerTag";

    /**
     * Set only by init and never cleared; in debug builds start throws while it is false, and
     * shouldSend only logs.
     */
    private static boolean initialized = false;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static PingbackContext config = DefaultPingbackContext.getInstance();
    /**
     * Until init swaps in the real data source, inserts and queries go to this no-op object.
     */
    private static PingbackDataSource database = NoopPingbackDataSource.getInstance();
    private static CompositePingbackMonitor recorder = CompositePingbackMonitor.getInstance();
    @SuppressLint("StaticFieldLeak")
    private static volatile PingbackManager instance;


    /**
     * Get PingbackManager instance
     *
     * @return single PingbackManager instance
     */
    public static PingbackManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer one from each building an instance.
        if (instance == null) {
            synchronized (PingbackManager.class) {
                if (instance == null) {
                    instance = new PingbackManager();
                }
            }
        }
        return instance;
    }

    private PingbackManager() {
    }

    public void start() {
        if (!initialized && PingbackLog.isDebug()) {
            throw new RuntimeException("PingbackManager should be initialized first");
        }

        // With the CLIENT_START trigger, queryPingbacks fetches stored delayed pingbacks due up to
        // one minute after now.
        dispatch(SendTrigger.CLIENT_START, null, System.currentTimeMillis());
    }

    /**
     * Initialize the PingbackManager
     *
     * @param context to allow initializing sub modules.
     * @param config application variables
     */
    public synchronized static void init(@NonNull Context context, @NonNull PingbackContext config) {
        // Synchronized and guarded by the flag, so later calls are ignored, including any new
        // config they pass.
        if (!initialized) {
            // 1. use context init.
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            // 2. keep the config.
            PingbackManager.config = config;
            // 3. init config
            if (appContext == null) {
                // Falls back to the config's context only when the given context yielded no
                // application context.
                appContext = PingbackManager.config.getContext().getApplicationContext();
            }
            // Without an application context, the database stays no-op and the delay manager stays
            // null.
            if (appContext != null) {
                database = new PingbackDataSourceProxy(appContext);
                sender = new DelayManager(appContext);
                PingbackExecutorUtil.bindDatabase(database);
            }
            recorder.onFinish();
            initialized = true;
        }
    }

    public static PingbackContext getConfig() {
        return config;
    }

    @Nullable
    public static Context getContext() {
        return appContext;
    }

    public void add(final Pingback p) {
        recorder.beforeSend(p);
        dispatch(SendTrigger.ADD, p, 0);
    }

    @SuppressLint("StaticFieldLeak")
    private static DelayManager sender;

    /**
     * One callback is shared by every send; the exception passed on failure is not used.
     */
    private RequestCallback sendCallback = new RequestCallback() {
        @Override
        public void onSuccess(List<Pingback> list) {
            onSendSuccess(list);
        }

        @Override
        public void onFailure(List<Pingback> list, Exception e) {
            onSendFailure(list);
        }
    };

    /**
     * A time of zero or less means now; for example, scheduleSend(0) checks and resets alarms from
     * the current time.
     */
    void scheduleSend(final long time) {
        final long t;
        if (time <= 0) {
            t = System.currentTimeMillis();
        } else {
            t = time;
        }
        PingbackExecutorUtil.execute2(new Runnable() {
            @Override
            public void run() {
                // Stored rows are typed by the ordinal of their send policy, the same key
                // queryPingbacks uses.
                if (database != null && database.countByType(SendPolicy.DELAY.ordinal()) > 0) {
                    dispatch(SendTrigger.DELAY_TIME_UP, null, t);
                    PingbackLog.verbose(TAG, "handlePingbackScheduled, has task, from ", t);
                } else {
                    if (sender != null) {
                        sender.resetAlarms(t);
                    }
                    PingbackLog.verbose(TAG, "reset alarm handlePingbackScheduled, not fit duration from ", t);
                }
            }
        });
    }

    /**
     * The checks in shouldSend run on the caller's thread; querying, storing and sending run later
     * on the executor.
     */
    private void dispatch(final SendTrigger trigger, final Pingback pingback, final long t) {
        //禁用没有url的pingback
        if (shouldSend(trigger, pingback)) {
            PingbackTask task = new PingbackTask(pingback) {
                @Override
                public void run() {
                    recorder.afterSend(pingback, trigger);
                    //判断有网才发送
                    if (appContext == null || NetworkUtils.isNetworkAvailable(appContext)) {
                        List<Pingback> pingbacks = preparePingbacks(trigger, pingback, t);
                        if (PingbackLog.isDebug()) {
                            PingbackLog.verbose(TAG, "Pingbacks ready to send: ", pingbacks.size(), " ", pingbacks);
                        }
                        // An empty batch means the added pingback was not picked for sending now,
                        // so handleNoPingbacks stores it or resets alarms.
                        if (pingbacks.isEmpty()) {
                            handleNoPingbacks(trigger, pingback, t);
                        } else {
                            PingbackExecutorUtil.sendPingbacks(pingbacks, sendCallback);
                        }
                    } else {
                        if (pingback != null) {
                            PingbackLog.verbose(TAG, "No network, save ", pingback);
                            database.insert2(pingback);
                            pingback.recycle();
                        }
                    }
                }
            };
            PingbackExecutorUtil.execute2(task);
        }
    }

    /**
     * Returns false, recycling the pingback, for a null added pingback, disabled pingbacks or an
     * empty url; in debug builds the null and empty-url cases throw instead.
     */
    private boolean shouldSend(SendTrigger trigger, Pingback pingback) {
        if (!initialized && PingbackLog.isDebug()) {
            PingbackLog.error(TAG, "Do pingback before initialized.");
            PingbackLog.debug(TAG, new RuntimeException(String.valueOf(pingback)));
        }

        if (trigger == SendTrigger.ADD && pingback == null) {
            PingbackLog.debug(TAG, "Added a null Pingback!");
            if (PingbackLog.isDebug()) {
                throw new RuntimeException("Added a null pingback!");
            }
            return false;
        }

        if (!PingbackConfiguration.isEnabled(appContext)) {
            // drop current pingback
            if (pingback != null) {
                pingback.recycle();
            }
            return false;
        }
        if (pingback != null && UrlParams.isNullString(pingback.getUrl())) {
            PingbackLog.debug(TAG, "Pingback with empty url: ", pingback);
            pingback.recycle();
            if (PingbackLog.isDebug()) {
                throw new IllegalArgumentException("PM_empty_url_pingback");
            }
            return false;
        }

        return true;
    }

    @NonNull
    private List<Pingback> preparePingbacks(SendTrigger trigger, Pingback pingback, long t) {
        PingbackLog.debug(TAG, "preparePingbacks from: ", trigger, " pingback: ", pingback, " targetTime: ", t);
        // Only a negative retry count triggers this, so a pingback being retried keeps its lowered
        // count instead of being reset to 3.
        if (pingback != null && pingback.getRetryCount() < 0 && PingbackValidator.isAltAct(pingback)) {
            pingback.setGuaranteed(true);
            pingback.setRetryCount(3);
            PingbackLog.verbose(TAG, "This Pingback need RETRY");
        }

        // The pingback is switched to batch type with a 30 second delay instead of going out
        // alone.
        if (pingback != null && pingback.getSendPolicy() == SendPolicy.IMMEDIATELY
                && PingbackValidator.shouldIgnore(pingback)) {
            pingback.setBatchType(BatchType.BATCH);
            pingback.setDelayTimeSeconds(30);
            PingbackLog.verbose(TAG, "This Pingback need DELAY");
        }

        if (pingback != null) {
            // The id is cleared before querying; filterValid later deletes from the database only
            // entries whose hasValidId is true.
            pingback.resetId();
        }

        return queryPingbacks(trigger, pingback, t);
    }

    private void handleNoPingbacks(SendTrigger trigger, final Pingback pingback, long t) {
        if (SendTrigger.ADD == trigger && pingback != null) {
            SendPolicy policy = pingback.getSendPolicy();
            if (policy == SendPolicy.DELAY) {
                // The target time is updated before the insert so the stored row carries it.
                pingback.updateSendTargetTime();
            }

            // An id of zero or less means the insert failed. The pingback is then sent at once
            // instead of being lost.
            long _id = database.insert2(pingback);
            if (_id > 0) {
                PingbackLog.verbose(TAG, "persist pingback from add id: ", String.valueOf(_id));
            }
            if (_id <= 0) {
                pingback.setDelayTimeMillis(0);
                //上报成功后，后续会回收
                PingbackExecutorUtil.sendPingbacks(Collections.singletonList(pingback), sendCallback);
            } else {
                // After a successful insert, a delayed pingback registers its target time with the
                // alarm manager so a wake-up picks it up; the object is then recycled.
                if (policy == SendPolicy.DELAY) {
                    sender.addTargetTime(pingback.getSendTargetTimeMillis());
                    pingback.recycle();
                } else if (policy == SendPolicy.ACCUMULATE) {
                    pingback.recycle();
                }
            }

        } else if (SendTrigger.DELAY_TIME_UP == trigger) {
            //更新延时上报的alarm列表
            PingbackLog.verbose(TAG, "DELAY_TIME_UP query nothing by tag: ", t, " and resetAlarm");
            // Nothing stored is due yet, so the alarms are rebuilt from this time.
            sender.resetAlarms(t);

        } else if (SendTrigger.CLIENT_START == trigger) {
            PingbackLog.verbose(TAG, "CLIENT_START query nothing by tag:", t);
        }

    }

    private void onSendSuccess(List<Pingback> pingbacks) {
        if (pingbacks != null && !pingbacks.isEmpty()) {
            if (sender != null) {
                // The alarm update runs before the loop that recycles each pingback.
                sender.updateAlarm(pingbacks);
            }
            PingbackLog.debug(TAG, "===== ", pingbacks.size(), " pingbacks sent.");
            for (Pingback p : pingbacks) {
                PingbackLog.debug(TAG, "Pingback success ", p);
                p.recycle();
            }
            PingbackLog.debug(TAG, "============");
        }
    }

    /**
     * Only guaranteed pingbacks survive a failure. Those that pass isAltAct are retried while
     * their count is above zero. Other guaranteed ones are saved back in one batch, and the rest
     * are dropped. For example, a count of 3 logs retry No.1.
     */
    private void onSendFailure(List<Pingback> pingbacks) {
        if (pingbacks != null && !pingbacks.isEmpty()) {
            List<Pingback> guaranteedList = new ArrayList<>();
            for (Pingback pingback : pingbacks) {
                if (pingback.isGuaranteed()) {
                    if (PingbackValidator.isAltAct(pingback)) {
                        if (pingback.getRetryCount() > 0) {
                            PingbackLog.verbose(TAG, "Scheduling retry No.",
                                    (3 - pingback.getRetryCount() + 1), " ", pingback);
                            scheduleRetry(pingback);
                        } else {
                            PingbackLog.verbose(TAG, "Drop pingback after retried several times ", pingback);
                        }
                    } else {
                        guaranteedList.add(pingback);
                    }
                }

            }

            //上报失败这里也做了updateAlarm操作
            if (sender != null) {
                sender.updateAlarm(pingbacks);
            }

            if (!guaranteedList.isEmpty()) {
                PingbackExecutorUtil.savePingbacks(guaranteedList, database);
            }
        }
    }

    /**
     * Worked example: count 3 gives times 1, a 10 s delay and count 2; count 2 gives a 20 s delay;
     * count 1 gives a 30 s delay and count 0. After that, the next failure drops it. add runs the
     * pingback through dispatch again.
     */
    private void scheduleRetry(@NonNull Pingback pingback) {
        int retryTime = pingback.getRetryCount();
        if (retryTime > 0) {
            int times = 3 - retryTime + 1;
            pingback.setDelayTimeSeconds(10 * times);
            pingback.setRetryCount(pingback.getRetryCount() - 1);
            pingback.addParam("retry_times", String.valueOf(times));
            add(pingback);
        }
    }

    //根据trigger和pingback来确定当前需要上报的列表
    @NonNull
    private List<Pingback> queryPingbacks(SendTrigger trigger, Pingback pingback, long t) {
        // For ADD, an immediate pingback always goes out with up to maxNum stored rows of its
        // type. Accumulated and delayed ones go out only when stored plus one reaches maxNum. With
        // maxNum 10 and 9 stored, the tenth sends the batch. Otherwise the list stays null and the
        // result is empty.
        List<Pingback> pingbacks = null;
        switch (trigger) {
            case ADD: {
                if (pingback != null && !TextUtils.isEmpty(pingback.getUrl())) {
                    SendPolicy policy = pingback.getSendPolicy();
                    boolean pickInBatch = false;
                    int type = policy.ordinal();
                    int maxNum = PingbackConfiguration.getLimitNum(appContext);
                    switch (policy) {
                        case IMMEDIATELY:
                            pickInBatch = true;
                            pingbacks = database.getPingbacks(type, maxNum);
                            break;
                        case ACCUMULATE:
                            pickInBatch = (database.countByType(type) + 1 >= maxNum);
                            if (pickInBatch) {
                                pingbacks = database.getPingbacks(type, maxNum);
                            }
                            break;
                        case DELAY:
                            pickInBatch = (database.countByType(type) + 1 >= maxNum);
                            if (pickInBatch) {
                                // Delayed rows due before this pingback's own delay expires are
                                // sent along with it.
                                long upperBound = pingback.getDelayTimeMillis() + System.currentTimeMillis();
                                pingbacks = database.getDelayedPingbacks(upperBound);
                            }
                            break;
                    }
                    if (pickInBatch) {
                        if (pingbacks == null) {
                            pingbacks = new LinkedList<>();
                        }
                        pingbacks.add(pingback);
                    }
                } else {
                    PingbackLog.debug(TAG, "Pingback with empty url: ", pingback);
                }
            }
            break;
            case CLIENT_START:
            case DELAY_TIME_UP: {
                if (t <= 0) {
                    t = System.currentTimeMillis();
                }
                // Takes stored delayed pingbacks due up to 60 000 ms past t, so those due within
                // the next minute join this batch.
                pingbacks = database.getDelayedPingbacks(t + 60 * 1000);
            }
            break;
        }

        return pingbacks == null ? Collections.<Pingback>emptyList() : filterValid(pingbacks);
    }

    /**
     * Stored entries with a valid id are deleted before sending. If the delete count differs from
     * their number, all of them are removed from the list, leaving only entries without a valid
     * id. For example, 5 stored plus 1 new with 4 deleted sends just the new one.
     */
    private List<Pingback> filterValid(List<Pingback> pingbacks) {
        List<Pingback> validPingbacks = new ArrayList<>();
        for (Pingback pingback : pingbacks) {
            if (pingback.hasValidId()) {
                validPingbacks.add(pingback);
            }
        }

        if (!validPingbacks.isEmpty()) {
            if (database.deletePingbacks(validPingbacks) != validPingbacks.size()) {
                //remove deleted items if only partially deleted.
                pingbacks.removeAll(validPingbacks);
            }
        }
        return pingbacks;
    }
}
