/*
 * Tests PingBackTask against the class's StandInServer, through a subclass that records which of
 * doSuccess and doFailed ran and on which thread. Each test builds a task and calls process.
 * Task.await then runs the main looper until an outcome appears, and requires that it came on the
 * main looper's thread.
 */
package org.velreren.android.corejar.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.MainLooper;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PingBackTaskTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Records which hook the task's listener called, and on which thread. */
    static class Task extends PingBackTask {
        /**
         * Null until a hook runs; await polls for it.
         */
        String outcome;
        Thread thread;

        Task(String url, int type, Object... params) {
            super(url, type, params);
        }

        @Override
        public void doSuccess() {
            outcome = "success";
            thread = Thread.currentThread();
        }

        @Override
        public void doFailed() {
            outcome = "failed";
            thread = Thread.currentThread();
        }

        Task await() throws InterruptedException {
            MainLooper.idleUntil(() -> outcome != null);
            // Both hooks must be called on the main looper's thread.
            assertSame(Looper.getMainLooper().getThread(), thread);
            return this;
        }
    }

    @Test
    public void postedPingbackIsKeptByTheCollectorAndSuccessArrivesOnMainLooper() throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("t", "20");
        fields.put("rpage", "上传");
        // The fields map is the task's only param for this POST.
        Task task = new Task("http://msg.example/v5/mbd/act", PingBackTask.REQ_POST, fields);
        task.process();

        assertEquals("success", task.await().outcome);
        List<Map<String, String>> kept = server.records("pingback");
        // The newest record is taken, because earlier tests may also have left pingbacks on the
        // shared server.
        Map<String, String> last = kept.get(kept.size() - 1);
        assertEquals("msg.example", last.get("_host"));
        // The non-ASCII rpage value must arrive unchanged.
        assertEquals("上传", last.get("rpage"));
        assertEquals("20", last.get("t"));
    }

    @Test
    public void failedRequestReachesDoFailed() throws Exception {
        // A path the server doesn't collect, sent with no params, must end in doFailed.
        Task task = new Task("http://stats.example/no/such/collector", PingBackTask.REQ_GET);
        task.process();

        assertEquals("failed", task.await().outcome);
    }
}
