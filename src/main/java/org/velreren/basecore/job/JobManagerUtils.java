/*
 * Static shortcut that hands a named Runnable to JobManager.enqueue and drops the Job it returns.
 */
package org.velreren.basecore.job;

public final class JobManagerUtils {
    private JobManagerUtils() {
    }

    public static void postRunnable(Runnable runnable, String name) {
        JobManager.enqueue(runnable, name);
    }
}
