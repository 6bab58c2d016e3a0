/*
 * Static entry point, not instantiable, that runs a Runnable as a priority -1 job.
 */
package org.velreren.basecore.job;

public final class BackgroundExecutor {
    private BackgroundExecutor() {
    }

    /** Runs the Runnable on the shared JobManager, after the jobs of normal priority. */
    public static void post(Runnable runnable) {
        JobManager.enqueue(runnable, -1, "BackgroundExecutor");
    }
}
