package org.velreren.basecore.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecard.common.thread.WorkHandlers;

@RunWith(RobolectricTestRunner.class)
public class JobManagerTest {

    /** Fails until its third run; the result then reaches onPostExecutor on the main thread. */
    static class FlakyJob extends PriorityJob<Object, String> {
        final int failures;
        final AtomicInteger runs = new AtomicInteger();
        final List<String> delivered = new ArrayList<>();
        boolean cancelled;
        Thread deliveredOn;

        FlakyJob(int failures) {
            super(new JobSpec(null, 0, 0), String.class);
            this.failures = failures;
        }

        @Override
        public String onRun(Object... params) {
            if (runs.incrementAndGet() <= failures) {
                throw new IllegalStateException("run " + runs.get());
            }
            return "ok";
        }

        @Override
        protected boolean shouldReRunOnThrowable(Throwable throwable) {
            return true;
        }

        @Override
        public void onPostExecutor(String result) {
            delivered.add(result);
            deliveredOn = Thread.currentThread();
        }

        @Override
        protected void onCancel() {
            cancelled = true;
        }
    }

    private static void awaitRuns(FlakyJob job, int runs) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (job.runs.get() < runs && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
    }

    @Test
    public void aRunnablePostedThroughTheCardWorkHandlerRunsOnAJobThread() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        final AtomicReference<Thread> thread = new AtomicReference<>();
        WorkHandlers.getCardHandler().execute(new Runnable() {
            @Override
            public void run() {
                thread.set(Thread.currentThread());
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void failedRunsAreRetriedAndTheResultIsPostedToTheMainLooper() throws Exception {
        FlakyJob job = new FlakyJob(2);
        new JobManager(new PlayParams.Builder().build()).addJob(job);
        awaitRuns(job, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, job.runs.get());
        assertEquals(1, job.delivered.size());
        assertEquals("ok", job.delivered.get(0));
        assertEquals(Looper.getMainLooper().getThread(), job.deliveredOn);
    }

    @Test
    public void aJobThatKeepsFailingStopsAtTheRetryLimitAndPostsFailed() throws Exception {
        FlakyJob job = new FlakyJob(10);
        new JobManager(new PlayParams.Builder().build()).addJob(job);
        awaitRuns(job, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, job.runs.get());
        assertTrue(job.cancelled);
        assertTrue(job.delivered.isEmpty());
    }
}
