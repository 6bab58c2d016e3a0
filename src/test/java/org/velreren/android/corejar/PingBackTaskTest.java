package org.velreren.android.corejar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.corejar.pingback.PingBackTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** The corejar statistics sender reaches the collector (the stand-in server). */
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

    static class Task extends PingBackTask {
        String outcome;

        Task(String url, int type, Object... params) {
            super(url, type, params);
        }

        @Override
        public void doSuccess() {
            outcome = "success";
        }

        @Override
        public void doFailed() {
            outcome = "failed";
        }

        String await() throws InterruptedException {
            for (int i = 0; i < 500 && outcome == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return outcome;
        }
    }

    @Test
    public void postedAndGotStatisticsReachTheCollector() throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("t", "20");
        fields.put("rpage", "plugin_center");
        Task post = new Task("http://msg.example/v5/alt/act", PingBackTask.REQ_POST, fields);
        post.process();
        assertEquals("success", post.await());

        Task get = new Task("http://stats.example/v5/mbd/act?t=21&block=update", PingBackTask.REQ_GET);
        get.process();
        assertEquals("success", get.await());

        List<Map<String, String>> kept = server.records("pingback");
        Map<String, String> posted = kept.get(kept.size() - 2);
        assertEquals("msg.example", posted.get("_host"));
        assertEquals("plugin_center", posted.get("rpage"));
        Map<String, String> got = kept.get(kept.size() - 1);
        assertEquals("update", got.get("block"));

        Task lost = new Task("http://stats.example/no/collector", PingBackTask.REQ_GET);
        lost.process();
        assertTrue("failed".equals(lost.await()));
    }
}
