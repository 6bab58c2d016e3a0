/*
 * Wraps another JobQueue and caches the total job count and the next job time, so repeated polling
 * need not reach the delegate. Every insert, replace or remove clears both cached values before it
 * forwards the call, and reads fill them again lazily. A cached count below one makes
 * countReadyJobs and nextJob answer at once, and nextJob lowers the cached count each time it
 * hands out a job.
 */
package org.velreren.basecore.job;

import java.util.Collection;

public class CachingJobQueue implements JobQueue {
	JobQueue delegate;
	private Cache cache;

	public CachingJobQueue(JobQueue delegate) {
		this.delegate = delegate;
		this.cache = new Cache();
	}

	@Override
	public long insert(JobTask job) {
		cache.clear();
		return delegate.insert(job);
	}

	@Override
	public long insertOrReplace(JobTask newJob) {
		cache.clear();
		return delegate.insertOrReplace(newJob);
	}

	@Override
	public void remove(JobTask job) {
		cache.clear();
		delegate.remove(job);
	}

	@Override
	public int count() {
		if (cache.count == null) {
			cache.count = delegate.count();
		}
		return cache.count;
	}

	@Override
	public int countReadyJobs(boolean currentlyRunning, Collection<String> excludeGroups) {
		// A known count of zero means no job can be ready, so the delegate is skipped.
		if (cache.count != null && cache.count < 1) {
			return 0;
		}
		int result = delegate.countReadyJobs(currentlyRunning, excludeGroups);
		if (result == 0) {
			count();// also create count cache so that we don't come here again
		}
		return result;
	}

	@Override
	public JobTask nextJob(boolean isRunning, Collection<String> groupIds) {
		if (cache.count != null && cache.count < 1) {
			return null;
		}
		JobTask result = delegate.nextJob(isRunning, groupIds);
		if (result == null) {
			count();// if there are no jobs, refresh the count cache
		} else if (cache.count != null) {
			// Keeps the cached total in step once a job is taken, for example 3 becomes 2; an
			// unknown (null) count stays unknown.
			cache.count--;
		}
		return result;
	}

	@Override
	public Long getNextJobTime(boolean isRunning) {
		// Only one next-job time is kept, tagged with the isRunning flag it was fetched for; a
		// call with the other flag fetches again and overwrites it.
		if (cache.entry == null) {
			cache.entry = new Cache.Entry(isRunning, delegate.getNextJobTime(isRunning));
		} else if (!cache.entry.matches(isRunning)) {
			cache.entry.set(isRunning, delegate.getNextJobTime(isRunning));
		}
		return cache.entry.value;
	}

	@Override
	public JobTask findJobById(long id) {
		return delegate.findJobById(id);
	}

	/**
	 * A null field means the value is not known yet and must be fetched from the delegate.
	 */
	private static class Cache {
		Integer count;
		Entry entry;

		public void clear() {
			count = null;
			entry = null;
		}

		private static class Entry {
			boolean flag;
			Long value;

			private Entry(boolean flag, Long value) {
				super();
				this.value = value;
				this.flag = flag;
			}

			private boolean matches(boolean flag) {
				return this.flag == flag;
			}

			public void set(boolean flag, Long value) {
				this.value = value;
				this.flag = flag;
			}
		}
	}

}
