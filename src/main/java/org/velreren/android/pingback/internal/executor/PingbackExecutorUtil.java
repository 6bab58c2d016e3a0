/*
 * Entry points that put pingback work on ExecutorFactory's pools. execute2 runs arbitrary jobs on
 * the scheduler pool, sendPingbacks hands a batch to the single request thread, and savePingbacks
 * stores a batch on the database pool. bindDatabase has to be called first, so that request tasks
 * rejected by a full queue can be saved.
 */
package org.velreren.android.pingback.internal.executor;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.request.PingbackRequests;
import org.velreren.android.pingback.internal.request.RequestCallback;
import org.velreren.android.pingback.internal.util.PingbackLog;

public class PingbackExecutorUtil {
    private static final String TAG = "PingbackManager.PingbackExecutorUtil";

    private static PingbackDataSource database;

    /**
     * Set data source for the database executor
     */
    public static void bindDatabase(PingbackDataSource dataSource) {
        database = dataSource;
        ExecutorFactory.setDatabase(dataSource);
    }

    public static void execute2(Runnable runnable) {
        ExecutorFactory.getSchedulerExecutor().execute(runnable);
    }

    public static void sendPingbacks(List<Pingback> pingbacks, final RequestCallback callback) {
        if (pingbacks == null || pingbacks.isEmpty()) {
            // Do nothing
            return;
        }

        ThreadPoolExecutor executor = ExecutorFactory.getRequestExecutor();
        // Wrapped as a PingbackTask so that the request pool's rejection handler can recover the
        // batch and store it.
        executor.execute(new PingbackTask(pingbacks) {
            @Override
            public void run() {
                int size = pingbacks.size();

                PingbackLog.verbose(TAG, "[senderExecutor] Sending pingbacks [", size, "] - ",
                        pingbacks);
                PingbackRequests.send(pingbacks, callback);
                PingbackLog.verbose(TAG, "[senderExecutor] Done sending pingbacks[", size, "]");
            }
        });
    }

    /**
     * 存储一套 Pingback
     */
    public static void savePingbacks(final List<Pingback> pingbacks,
            final PingbackDataSource dataSource) {
        // A null source makes this a no-op, which is also what happens to rejected requests before
        // bindDatabase runs.
        if (dataSource == null || pingbacks == null || pingbacks.isEmpty()) {
            // Do nothing
            return;
        }

        ThreadPoolExecutor executor = ExecutorFactory.getDatabaseExecutor();
        executor.execute(new PingbackTask(pingbacks) {
            @Override
            public void run() {
                int foo = dataSource.insertBatch(pingbacks);
                // Recycling waits until insertBatch has returned, so every pingback is still
                // intact while it is written.
                for (Pingback pingback : pingbacks) {
                    pingback.recycle();
                }
                PingbackLog.verbose(TAG, "[databaseExecutor] Saved pingback count ", String.valueOf(foo));
            }
        });
    }
}
