/*
 * Plain mutable holder with a getter and setter per field. The fields stay null and 0 until set,
 * and nothing checks that the times are non-negative.
 */
package org.velreren.basecore.job.stats;

/**
 * Timing of one run of a job: how long it waited in the queue and how long it ran, in ms.
 */
public class JobTimeStats {
    private String jobName;
    private long waitTime;
    private long runTime;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }
}
