/*
 * Holds a job manager's settings: name, pool sizes, queue size, retry limit, executor and
 * listener. They are filled in through the nested Builder and read back through getters. The
 * Builder writes straight into one private instance. build() then supplies a default executor if
 * none was set and hands out that same object.
 */
package org.velreren.basecore.job;

/**
 * Defaults: core pool 5, max pool 15, queue 0, retry limit 3. Instances come only from Builder.
 */
public class JobManagerConfig {
	private String name = "default_job_manager";
	private int corePoolSize = 5;
	private int queueSize = 0;
	private int maxPoolSize = 15;
	private JobExecutor executor;
	/**
	 * No code here assigns listener, so every config built here returns null from getListener().
	 */
	private JobListener listener;
	private int retryLimit = 3;

	private JobManagerConfig(){}

	public String getName() {
		return name;
	}
	public JobExecutor getExecutor() {
		return executor;
	}
	public JobListener getListener() {
		return listener;
	}
	public int getMaxPoolSize() {
		return maxPoolSize;
	}
	public int getCorePoolSize() {
		return corePoolSize;
	}
	public int getQueueSize() {
		return queueSize;
	}
	public int getRetryLimit() {
		return retryLimit;
	}
	public static final class Builder {
		/**
		 * Created together with the Builder, and every setter and build() act on this one object.
		 * The constructor is private, so a Builder is the only way to get a config.
		 */
		private JobManagerConfig params = new JobManagerConfig();
		public Builder setMaxPoolSize(int maxPoolSize) {
			params.maxPoolSize = maxPoolSize;
			return this;
		}

		public Builder setCorePoolSize(int corePoolSize) {
			params.corePoolSize = corePoolSize;
			return this;
		}
		public Builder setQueueSize(int queueSize) {
			params.queueSize = queueSize;
			return this;
		}
		public Builder setRetryLimit(int retryLimit) {
			params.retryLimit = retryLimit;
			return this;
		}
		/**
		 * Sets a flag shared by all instances, not the built params. Nothing here sets it back to
		 * false.
		 */
		public Builder enable() {
			JobManagerConfig.enabled = true;
			return this;
		}
		/**
		 * Returns the same instance on every call. Later setter calls change params already built.
		 */
		public JobManagerConfig build() {
			// The Builder has no executor setter, so only the first build() finds null here.
			// Repeated builds keep that same JobExecutors.Default object.
			if (params.executor == null) {
				params.executor = new JobExecutors.Default();
			}
			return params;
		}
	}
	public static boolean enabled = false;
}
