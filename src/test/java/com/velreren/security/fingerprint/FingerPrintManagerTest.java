/*
 * Tests DeliverHelper's dfp against one StandInServer shared by the class. Reading dfp returns an
 * empty string until a fetch from the server stores a value. The stored value is then reused until
 * DFP_LAST_GET_TIME is old enough. Sign errors make the fetch retry at stored addresses and then
 * fail. The second test replaces the server at its end, because its handler stays on the server it
 * was set on.
 */
package com.velreren.security.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velreren.security.fingerprint.utils.FingerPrintUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.basecore.utils.SharedPreferencesHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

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
        // A one-element array lets the lambda keep each read, so the value returned is the one
        // that ended the wait, with no further call.
        String[] dfp = {dfp()};
        MainLooper.idleUntil(() -> !(dfp[0] = dfp()).isEmpty());
        return dfp[0];
    }

    @Test
    public void fingerprintIsFetchedStoredAndReusedUntilItsTtl() throws Exception {
        List<Map<String, String>> issued = server.records("fingerprint");
        // Cleared so the counts start at zero, whatever earlier tests fetched.
        issued.clear();

        String first = awaitDfp();

        assertEquals(1, issued.size());
        assertEquals(first, issued.get(0).get("dfp"));
        assertEquals("fingerprint.example", issued.get(0).get("_host"));
        assertTrue(issued.get(0).get("dim").contains(app.getPackageName()));
        // A second read within the TTL returns the stored value and adds no record on the server.
        assertEquals(first, dfp());
        assertEquals(1, issued.size());

        // a day and a second later the stored one has expired: a new one is fetched
        SharedPreferencesHelper.putLong(app, "DFP_LAST_GET_TIME", System.currentTimeMillis() - 86401000L);
        // An expired value reads as empty at once, and that read starts the next fetch.
        assertEquals("", dfp());
        String second = awaitDfp();
        assertNotEquals(first, second);
        assertEquals(2, issued.size());
        assertEquals(second, dfp());
    }

    @Test
    public void twoSignErrorsWithStoredAddressesEndInAThirdTryThereAndAFailure() throws Exception {
        // Written on the server's thread and read by the test, hence a copy-on-write list.
        List<String> signedAt = new CopyOnWriteArrayList<>();
        server.on("/security/dfp/sign", call -> {
            signedAt.add(call.host);
            // Every sign request is answered with error E002, so no fetch can succeed.
            return StandInServer.Response.json(new JSONObject().put("code", "E002").put("msg", "bad signature"));
        });
        // the retry addresses an earlier fetch of this process stored
        String address = "127.0.0.1:" + server.port();
        FingerPrintUtils.setIpList(Collections.singletonList(address));
        FingerPrintUtils.setIpCount(1);
        try {
            // the third try fails too; the failure ends the fetch, so a later ask fetches again
            MainLooper.idleUntil(() -> dfp().isEmpty() && signedAt.size() > 3);

            assertTrue(signedAt.size() > 3);
            // The first try goes to the host by name, and the third goes straight to the stored
            // address.
            assertEquals("fingerprint.example", signedAt.get(0));
            assertEquals(address, signedAt.get(2));
        } finally {
            // The E002 handler stays on this server, so a fresh server is started for the class's
            // other tests.
            server.stop();
            server = StandInServer.start();
        }
    }
}
