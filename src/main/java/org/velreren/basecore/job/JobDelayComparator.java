/*
 * Raw Comparator for the job TreeSet: a shorter delay sorts first, whatever the priority.
 */
package org.velreren.basecore.job;

import java.util.Comparator;

/**
 * Orders jobs by delayMs ascending; equal delays fall back to the delegate. Arguments that are not
 * JobTask throw ClassCastException.
 */
public class JobDelayComparator implements Comparator {
	final Comparator<JobTask> delegate;

	public JobDelayComparator(Comparator<JobTask> delegate) {
		this.delegate = delegate;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareJobs((JobTask) o1, (JobTask) o2);
	}

	public int compareJobs(JobTask o1, JobTask o2) {
		// Explicit comparisons rather than subtraction cannot overflow; for example, delays 0 and
		// 500 give -1.
		int delayCompare = o1.getDelayMs() < o2.getDelayMs() ? -1 :
				o1.getDelayMs() > o2.getDelayMs() ? 1 : 0;

		return delayCompare != 0 ? delayCompare : delegate.compare(o1, o2);
	}
}
