/*
 * Queue record for one BaseJob that holds its scheduling data (priority, group, retry count, add
 * time, delay and deadline) and an id that stays null until it is set; run hands off to the job's
 * safeRun.
 */
package org.velreren.basecore.job;

public class JobTask {
	protected Long id;
	protected int priority;
	protected String groupId;
	protected int retryCount;
	protected long addNanos;
	protected long delayMs;
	protected long deadlineMs;

	/**
	 * Marked transient, so serializers that honor the keyword skip the job.
	 */
	transient BaseJob job;

	public JobTask(Long id, int priority, String groupId, int retryCount, BaseJob job, long addNanos, long delayMs, long deadlineMs) {
		super();
		this.id = id;
		this.priority = priority;
		this.groupId = groupId;
		this.retryCount = retryCount;
		this.addNanos = addNanos;
		this.delayMs = delayMs;
		this.job = job;
		this.deadlineMs = deadlineMs;
	}

	public JobTask(int priority, BaseJob job, long delayMs, long deadlineMs) {
		// A new task starts with no id and a retry count of 0; addNanos comes from
		// System.nanoTime, so it can only be compared with other nanoTime readings.
		this(null, priority, job.getRunGroupId(), 0, job, System.nanoTime(), delayMs, deadlineMs);
	}

	public final RunResult run(int runCount) {
		return job.safeRun(runCount);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getPriority() {
		return priority;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public long getAddNanos() {
		return addNanos;
	}

	public long getDelayMs() {
		return delayMs;
	}

	public void setDeadlineMs(long deadlineMs) {
		this.deadlineMs = deadlineMs;
	}

	public BaseJob getJob() {
		return job;
	}

	public String getGroupId() {
		return groupId;
	}

	@Override
	public int hashCode() {
		// Without an id this falls back to the identity hash; intValue truncates long ids, so
		// distinct ids can share a hash, and equals still tells them apart.
		return id == null ? super.hashCode() : id.intValue();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof JobTask) {
			JobTask oJobTask = (JobTask) o;
			// Equality needs both ids to be non-null, so a task without an id equals no task,
			// itself included.
			return id != null && oJobTask.id != null && id.equals(oJobTask.id);
		} else {
			return false;
		}
	}

	public static class RunResult {
		public boolean success;// true if job has been run successfully or it has failed but no retry conditions are left
		public Object data;
	}
}
