/*
 * Static entry point that queues a Runnable under a tag through JobManager.enqueue and passes back
 * the resulting Job.
 */
package org.velreren.basecore.job;

public final class JobPoster {
    private JobPoster() {
    }

    /** Runs the Runnable on the shared JobManager and returns its job, which can be cancelled. */
    public static Job post(Runnable runnable, String tag) {
        return JobManager.enqueue(runnable, tag);
    }
}
