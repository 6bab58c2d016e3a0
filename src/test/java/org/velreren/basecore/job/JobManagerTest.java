/*
 * Checks that work handed to WorkHandlers' card handler and to JobManagerUtils.postRunnable runs
 * on a thread other than the main looper's. Each runnable stores its thread in an AtomicReference
 * and then counts down a latch, so once the test's await succeeds the stored thread is visible to
 * it.
 */
package org.velreren.basecore.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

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
        // await gives false after 5 seconds instead of blocking forever, and assertTrue turns that
        // into a failure.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), thread.get());
    }

    /**
     * The app posts its background work through JobManagerUtils: each runnable runs once, on a
     * job thread; one that throws is not run again, and the work posted after it still runs.
     */
    @Test
    public void postedRunnablesRunOnceOnAJobThreadAndAFailureIsNotRunAgain() throws Exception {
        final AtomicInteger failingRuns = new AtomicInteger();
        final CountDownLatch ran = new CountDownLatch(1);
        final AtomicReference<Thread> thread = new AtomicReference<>();
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                failingRuns.incrementAndGet();
                // Counts its run before throwing, so any rerun of this job would raise the count
                // above 1.
                throw new IllegalStateException("fails");
            }
        }, "Failing");
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                thread.set(Thread.currentThread());
                ran.countDown();
            }
        }, "Next");
        // The test waits only on the second runnable; the first has no latch.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), thread.get());
        // Gives a rerun of the failing job 200 ms to happen before its run count is checked.
        Thread.sleep(200);
        assertEquals(1, failingRuns.get());
    }
}
