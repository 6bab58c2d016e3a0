/*
 * Thread pool whose threads are named from a prefix and run at minimum priority, configured
 * through the nested Builder. The constructor copies the builder's settings into
 * ThreadPoolExecutor with a bounded LinkedBlockingQueue. A builder must therefore be fully set
 * before the pool is built, and later builder changes do not reach the pool.
 */
package org.velreren.android.pingback.internal.executor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class NamedThreadPoolExecutor extends ThreadPoolExecutor {
    BlockingQueue<Runnable> queue;

    NamedThreadPoolExecutor(@NonNull Builder builder) {
        super(builder.corePoolSize, builder.maxPoolSize, builder.keepAliveSeconds, builder.timeUnit,
                new LinkedBlockingQueue<Runnable>(builder.queueCapacity),
                new NamedThreadFactory(builder.threadNamePrefix), builder.rejectionHandler);

        // The same queue instance the pool takes work from, exposed to package code.
        queue = getQueue();
    }

    static class Builder {
        private int corePoolSize = 1;
        private int maxPoolSize = 1;
        private int keepAliveSeconds = 30;
        private TimeUnit timeUnit = TimeUnit.SECONDS;
        private int queueCapacity = 1000;
        private String threadNamePrefix = "Pingback";
        /**
         * ThreadPoolExecutor rejects a null handler with NullPointerException, so every builder
         * must set one before use.
         */
        private RejectedExecutionHandler rejectionHandler = null;

        Builder setCorePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        Builder setMaxPoolSize(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
            return this;
        }

        Builder setKeepAlive(int seconds, TimeUnit timeUnit) {
            this.keepAliveSeconds = seconds;
            this.timeUnit = timeUnit;
            return this;
        }

        Builder setQueueCapacity(int queueCapacity) {
            this.queueCapacity = queueCapacity;
            return this;
        }

        Builder setRejectionHandler(RejectedExecutionHandler rejectionHandler) {
            this.rejectionHandler = rejectionHandler;
            return this;
        }

        Builder setThreadNamePrefix(String threadNamePrefix) {
            this.threadNamePrefix = threadNamePrefix;
            return this;
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private int threadCount = 0;
        /**
         * Used only when the given prefix is null or empty; names then read PbThread--0,
         * PbThread--1 and so on.
         */
        private String namePrefix = "PbThread-";

        NamedThreadFactory(String namePrefix) {
            if (!TextUtils.isEmpty(namePrefix)) {
                this.namePrefix = namePrefix;
            }
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Names run prefix-0, prefix-1 and so on, for example PbReq-0. Each pool has its own
            // factory, so each pool's count starts at 0.
            Thread t = new Thread(null, r, namePrefix + "-" + threadCount);
            threadCount++;
            // 设置优先级
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }
}
