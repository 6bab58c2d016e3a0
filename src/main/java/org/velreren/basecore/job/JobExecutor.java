/*
 * Strategy for starting consumer loops; the static post queues a Runnable at priority 0 on the
 * shared manager.
 */
package org.velreren.basecore.job;

/**
 * Starts the JobManager's consumer loops. post() runs a Runnable on the shared JobManager.
 */
public interface JobExecutor {

    void execute(Runnable consumer);

    static void post(Runnable runnable, String tag) {
        JobManager.enqueue(runnable, tag);
    }
}
