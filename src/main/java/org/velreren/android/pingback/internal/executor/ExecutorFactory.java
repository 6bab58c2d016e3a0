/*
 * Lazily builds three shared thread pools: single-threaded request and scheduler pools with
 * 3000-slot queues, and a database pool of 2 to 4 threads with a 10000-slot queue. Each getter
 * uses double-checked locking on the class over a volatile field, so each pool is created once, on
 * first use. Tasks rejected by the request or scheduler pool are handed to the database pool to be
 * stored. Tasks rejected by the database pool are reported as lost. setDatabase must run before
 * any rejection, because saving is skipped while no data source is set.
 */
package org.velreren.android.pingback.internal.executor;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.util.ErrorReporter;
import org.velreren.android.pingback.internal.util.PingbackLog;

class ExecutorFactory {

    private static final String TAG = "PingbackManager.PingbackExecutorFactory";

    private static volatile ThreadPoolExecutor schedulerPool;
    private static volatile ThreadPoolExecutor requestPool;
    private static volatile ThreadPoolExecutor databasePool;
    /**
     * Data source used by the shared rejection handler; while it is null, rejected tasks are
     * neither saved nor reported.
     */
    private static PingbackDataSource database;

    public static void setDatabase(PingbackDataSource database) {
        ExecutorFactory.database = database;
    }

    private static final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            PingbackLog.verbose(TAG, "Rejected: saving rejected pingbacks.");
            // Only PingbackTask carries pingbacks; other Runnables, such as plain jobs passed to
            // execute2, are dropped after the log line.
            if (r instanceof PingbackTask) {
                PingbackExecutorUtil.savePingbacks(((PingbackTask) r).getPingbacks(), database);
            }
        }
    };

    private ExecutorFactory() {
    }

    @NonNull
    static ThreadPoolExecutor getRequestExecutor() {
        if (requestPool == null) {
            synchronized (ExecutorFactory.class) {
                if (requestPool == null) {
                    requestPool = new NamedThreadPoolExecutor(buildRequestConfig());
                }
            }
        }

        return requestPool;
    }

    @NonNull
    static ThreadPoolExecutor getSchedulerExecutor() {
        if (schedulerPool == null) {
            synchronized (ExecutorFactory.class) {
                if (schedulerPool == null) {
                    schedulerPool = new NamedThreadPoolExecutor(buildSchedulerConfig());
                }
            }
        }

        return schedulerPool;
    }

    @NonNull
    static ThreadPoolExecutor getDatabaseExecutor() {
        if (databasePool == null) {
            synchronized (ExecutorFactory.class) {
                if (databasePool == null) {
                    databasePool = new NamedThreadPoolExecutor(buildDatabaseConfig());
                }
            }
        }

        return databasePool;
    }

    /**
     * One thread with a 3000-slot queue runs requests one at a time in submission order.
     */
    private static NamedThreadPoolExecutor.Builder buildRequestConfig() {
        return new NamedThreadPoolExecutor.Builder()
                .setCorePoolSize(1)
                .setMaxPoolSize(1)
                .setKeepAlive(30, TimeUnit.SECONDS)
                .setThreadNamePrefix("PbReq")
                .setQueueCapacity(3000)
                .setRejectionHandler(rejectionHandler);
    }

    private static NamedThreadPoolExecutor.Builder buildSchedulerConfig() {
        return new NamedThreadPoolExecutor.Builder()
                .setCorePoolSize(1)
                .setMaxPoolSize(1)
                .setKeepAlive(30, TimeUnit.SECONDS)
                .setThreadNamePrefix("PbScheduler")
                .setQueueCapacity(3000)
                .setRejectionHandler(rejectionHandler);
    }

    private static NamedThreadPoolExecutor.Builder buildDatabaseConfig() {
        // With a bounded LinkedBlockingQueue, the pool grows past 2 threads only once all 10000
        // slots are full. Those extra threads expire after 30 idle seconds.
        return new NamedThreadPoolExecutor.Builder()
                .setCorePoolSize(2)
                .setMaxPoolSize(4)
                .setKeepAlive(30, TimeUnit.SECONDS)
                .setThreadNamePrefix("PbDb")
                .setQueueCapacity(10000)
                .setRejectionHandler(new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        RejectedExecutionException exception = new RejectedExecutionException();
                        String tag = "";

                        // Reports each rejected PingbackTask with its lost count, for example
                        // "Pingback lost 5"; a null list gives an empty tag. Other Runnables are
                        // not reported, but debug builds throw for any rejection.
                        if (r instanceof PingbackTask) {
                            StringBuilder sb = new StringBuilder();
                            List<Pingback> pingbacks = ((PingbackTask) r).getPingbacks();
                            if (pingbacks != null) {
                                sb.append("Pingback lost ").append(pingbacks.size());
                            }

                            tag = sb.toString();

                            ErrorReporter.reportError("PM_PingbackDropped", tag, exception, true);
                        }

                        if (PingbackLog.isDebug()) {
                            throw new RuntimeException(tag, exception);
                        }
                    }
                });
    }
}
