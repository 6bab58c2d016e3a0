/*
 * Holds the default JobExecutor, which starts one new thread for each consumer loop.
 */
package org.velreren.basecore.job;

import java.util.concurrent.atomic.AtomicInteger;

public final class JobExecutors {
    private JobExecutors() {
    }

    /** Each consumer gets a daemon thread of its own, so waiting consumers never keep the app alive. */
    public static class Default implements JobExecutor {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public void execute(Runnable consumer) {
            // Threads are numbered from 1 per executor, e.g. JobConsumer-1, JobConsumer-2.
            Thread thread = new Thread(consumer, "JobConsumer-" + count.incrementAndGet());
            thread.setDaemon(true);
            thread.start();
        }
    }
}
