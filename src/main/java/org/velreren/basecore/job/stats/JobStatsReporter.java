/*
 * Single shared reporter that logs a JobTimeStats' name, wait time and run time through DebugLog.
 * It does nothing for null stats or when DebugLog.isDebug() is false.
 */
package org.velreren.basecore.job.stats;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.job.BaseJob;

/**
 * Writes each job run's timing to the debug log under the "JobStats" tag.
 */
public class JobStatsReporter {

    /**
     * Created eagerly; getInstance always returns this one object.
     */
    private static final JobStatsReporter INSTANCE = new JobStatsReporter();

    public static JobStatsReporter getInstance() {
        return INSTANCE;
    }

    public void report(JobTimeStats stats) {
        if (stats != null && DebugLog.isDebug()) {
            DebugLog.d(BaseJob.TAG, "job ", stats.getJobName(), " waited ", stats.getWaitTime(),
                    " ms, ran ", stats.getRunTime(), " ms");
        }
    }
}
