/*
 * Immutable value object: three final fields set once by the constructor and read through getters.
 * Nothing checks the values, so a null group or a negative delay is stored as given.
 */
package org.velreren.basecore.job;

/**
 * How a PriorityJob is queued: its group (jobs of one group run one at a time), its priority
 * (higher first) and how long it waits before it may run.
 */
public class JobSpec {
    private final String groupId;
    private final int priority;
    private final long delayInMs;

    public JobSpec(String groupId, int priority, long delayInMs) {
        this.groupId = groupId;
        this.priority = priority;
        this.delayInMs = delayInMs;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getPriority() {
        return priority;
    }

    public long getDelayInMs() {
        return delayInMs;
    }
}
