/*
 * Adds a priority and a start delay to BaseJob and records the add, execute and complete
 * wall-clock times in its lifecycle hooks. On completion it reports wait time and run time to
 * JobStatsReporter. The figures only make sense when the hooks run in the order onAdded, onExcute,
 * onComplete.
 */
package org.velreren.basecore.job;

import java.io.Serializable;

import org.velreren.basecore.job.stats.JobStatsReporter;
import org.velreren.basecore.job.stats.JobTimeStats;

public abstract class PriorityJob<RequestParams, Result> extends BaseJob<RequestParams, Result>
		implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so Java serialization does not keep these fields and a restored job has priority
	 * 0 and delay 0.
	 */
	protected transient int priority;
	protected transient long delayInMs;

	protected PriorityJob(JobSpec jobSpec, Class<Result> clazz) {
		this(jobSpec.getGroupId(), clazz);
		priority = jobSpec.getPriority();
		delayInMs = jobSpec.getDelayInMs();
	}
	protected PriorityJob(String groupId, Class<Result> clazz) {
		super(groupId, clazz);
	}

	public final int getPriority() {
		return priority;
	}

	public final long getDelayInMs() {
		return delayInMs;
	}

	@Override
	public void onAdded() {
		addTime = System.currentTimeMillis();
	}

	@Override
	public void onExcute() {
		excuteTime = System.currentTimeMillis();
	}

	@Override
	public void onComplete() {
		completeTime = System.currentTimeMillis();
		// Wait time leaves out the requested delay: a job added at 1000 with a delay of 500 and
		// run at 1800 gives 300 ms.
		long waitTime = excuteTime - addTime - delayInMs;
		long runTime = completeTime - excuteTime;
		JobTimeStats timeStats = new JobTimeStats();
		timeStats.setJobName(getJobName());
		timeStats.setWaitTime(waitTime);
		timeStats.setRunTime(runTime);
		JobStatsReporter.getInstance().report(timeStats);
	}

}
