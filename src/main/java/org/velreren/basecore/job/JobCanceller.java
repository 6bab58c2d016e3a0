/*
 * Static helper that removes a job by id from the shared manager; an unknown id does nothing.
 */
package org.velreren.basecore.job;

/**
 * Takes a cancelled job out of the shared JobManager's queue, if it is still waiting there.
 */
final class JobCanceller {
    private JobCanceller() {
    }

    static void cancel(long jobId) {
        JobManager.getInstance().remove(jobId);
    }
}
