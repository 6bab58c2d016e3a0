package com.velreren.security.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.basecore.utils.SharedPreferencesHelper;

import java.util.List;
import java.util.Map;

import standin.server.MainLooper;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintManagerTest {

    private static StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private String dfp() {
        return DeliverHelper.getDfp(app);
    }

    private String awaitDfp() throws InterruptedException {
        String[] dfp = {dfp()};
        MainLooper.idleUntil(() -> !(dfp[0] = dfp()).isEmpty());
        return dfp[0];
    }

    @Test
    public void fingerprintIsFetchedStoredAndReusedUntilItsTtl() throws Exception {
        List<Map<String, String>> issued = server.records("fingerprint");
        issued.clear();

        String first = awaitDfp();

        assertEquals(1, issued.size());
        assertEquals(first, issued.get(0).get("dfp"));
        assertEquals("fingerprint.example", issued.get(0).get("_host"));
        assertTrue(issued.get(0).get("dim").contains(app.getPackageName()));
        assertEquals(first, dfp());
        assertEquals(1, issued.size());

        // a day and a second later the stored one has expired: a new one is fetched
        SharedPreferencesHelper.putLong(app, "DFP_LAST_GET_TIME", System.currentTimeMillis() - 86401000L);
        assertEquals("", dfp());
        String second = awaitDfp();
        assertNotEquals(first, second);
        assertEquals(2, issued.size());
        assertEquals(second, dfp());
    }
}
