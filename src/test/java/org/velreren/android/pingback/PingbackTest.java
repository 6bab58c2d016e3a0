/*
 * Tests the pingback queue that PPQApplication starts, end to end against StandInServer. Events
 * from PingbackSimplified, StatisticsTracker or PingbackManagerWrapper.add are either sent at once
 * or kept in the queue's content provider. received polls the server's pingback records by rseat,
 * and stored counts the provider's rows. Tests that go offline, stop the server or change
 * pingback_limitNum put these back in @After or finally, since the server and the queue are shared
 * across tests. The waits idle the main looper so that the queue's callbacks run.
 */
package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.velreren.papaqi.statistics.StatisticsTracker;
import com.velreren.papaqi.statistics.session.SessionIds;
import com.velreren.papaqi.ui.TestUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.basecore.utils.SerializeUtils;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.net.Hosts;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/**
 * The pingback queue as PPQApplication starts it (PingbackRegistrar's common params, the
 * provider's database, the alarm and its receiver), fed by the first commit's callers.
 */
@RunWith(RobolectricTestRunner.class)
public class PingbackTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The queue keeps the context it was first started with: settings go through it. */
    private static Context queueContext() {
        return PingbackManagerWrapper.getContext();
    }

    /**
     * The active network before each test, put back after it.
     */
    private NetworkInfo network;

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) queueContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Before
    public void keepNetwork() {
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void restoreSettings() {
        // Removing the key returns the batching limit to its default for the next test.
        SharedPreferencesHelper.remove(queueContext(), "pingback_limitNum");
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    private static Map<String, String> received(String rseat) throws InterruptedException {
        // Up to 500 rounds, about five seconds of sleeps, before failing with "no pingback" and
        // the rseat.
        for (int i = 0; i < 500; i++) {
            // Copied to an array on each round, since the server may add records while the list is
            // scanned.
            for (Map<String, String> record : server.records("pingback").toArray(new Map[0])) {
                if (rseat.equals(record.get("rseat"))) {
                    return record;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no pingback " + rseat);
    }

    private static Map<String, String> params(String rseat) {
        Map<String, String> params = new HashMap<>();
        params.put("rseat", rseat);
        return params;
    }

    /**
     * The stored rows of the tests' own events (all to msg.example). The app's own traffic shares
     * the queue: the plugin center's list fetch, started by each PPQApplication, reports to
     * logs.example when its answer is run on the main looper, which the waits here idle, so it can
     * land while a test is offline or has the server stopped, and be stored too.
     */
    private static int stored() {
        Uri uri = Uri.parse("content://" + queueContext().getPackageName() + ".pingback.provider/pingback_storage");
        int count = 0;
        try (Cursor cursor = queueContext().getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                Pingback pingback = (Pingback) SerializeUtils.deserialize(cursor.getBlob(cursor.getColumnIndexOrThrow("object")));
                // Rows whose object can't be deserialized are counted too.
                if (pingback == null || pingback.getUrl().startsWith("http://msg.example/")) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Waits until the queue's database holds count rows. */
    private static void assertStored(int count) throws InterruptedException {
        // Up to 300 rounds, about three seconds of sleeps.
        for (int i = 0; i < 300 && stored() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, stored());
    }

    @Test
    public void callerEventReachesCollectorAtOnceWithCommonParams() throws Exception {
        PingbackSimplified.obtain().setT(PingbackSimplified.T_CLICK).setRpage("home").setRseat("now").send();

        Map<String, String> got = received("now");
        assertEquals("msg.example", got.get("_host"));
        // A T_CLICK event arrives as t "20".
        assertEquals("20", got.get("t"));
        // With no setBstp, the event carries bstp "0".
        assertEquals("0", got.get("bstp"));
        // de must equal the current session id.
        assertEquals(SessionIds.getSessionId(), got.get("de"));
        assertEquals("202_22_222", got.get("p1"));
        assertNotNull(got.get("n_gps"));
        assertNotNull(got.get("timestamp"));
    }

    @Test
    public void loggedInUsersEventsCarryTheirUserTypeAndTheAppVersion() throws Exception {
        TestUser.login(server, "8001", "pb");

        PingbackSimplified.obtain().setT(PingbackSimplified.T_CLICK).setRseat("as_user").send();

        Map<String, String> got = received("as_user");
        // pu is the signed-in uid.
        assertEquals("8001", got.get("pu"));
        assertEquals("1", got.get("hu"));   // logged in, no VIP
        assertEquals("1.0.0", got.get("v"));  // the manifest's versionName
    }

    @Test
    public void trackerEventGoesToItsBusinessCollector() throws Exception {
        StatisticsTracker.obtain().setBusiness("sta").setType("11").setRseat("cmnt_suc").setIsReply("0").send();

        Map<String, String> got = received("cmnt_suc");
        assertEquals("11", got.get("t"));
        assertEquals("0", got.get("is_reply"));
        assertEquals(SessionIds.getSessionId(), got.get("de"));
    }

    @Test
    public void guaranteedEventIsRetriedWhenTheAlarmFiresTheReceiver() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) queueContext().getSystemService(Context.ALARM_SERVICE));
        // Counted first, because earlier events may still be stored.
        int before = stored();
        int port = server.port();
        server.stop();
        // Sends now go to the port the stopped server used, so this event can't be delivered.
        Hosts.setAddress("127.0.0.1:" + port);
        try {
            PingbackSimplified.obtain().setBstp("3").setT(PingbackSimplified.T_CLICK).setRseat("retry").send();
            // The failed event is kept, which adds one stored row.
            assertStored(before + 1);
        } finally {
            // Restarted in finally, so later tests have a server even if the wait fails.
            server = StandInServer.start();
        }
        // The event is not delivered yet; only the alarm below should send it.
        assertFalse(server.records("pingback").toString().contains("retry"));

        // Fires the alarm the queue scheduled, which runs its receiver and retries the stored
        // event.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());

        // The retried event carries retry_times "1".
        assertEquals("1", received("retry").get("retry_times"));
    }

    @Test
    public void accumulatedEventsWaitForTheLimitThenGoTogether() throws Exception {
        // With a limit of 3, the first two batch events are only stored, and the third sends all
        // three.
        SharedPreferencesHelper.set(queueContext(), "pingback_limitNum", 3);
        int before = stored();
        String url = "http://msg.example/v5/mbd/act";
        PingbackManagerWrapper.add(Pingback.obtainBatch(url, params("batch1")));
        PingbackManagerWrapper.add(Pingback.obtainBatch(url, params("batch2")));
        // Two rows are added and none is sent.
        assertStored(before + 2);
        assertFalse(server.records("pingback").toString().contains("batch1"));

        PingbackManagerWrapper.add(Pingback.obtainBatch(url, params("batch3")));

        assertNotNull(received("batch1"));
        assertNotNull(received("batch2"));
        assertNotNull(received("batch3"));
        // Sending all three also clears them from the database.
        assertStored(before);
    }

    @Test
    public void eventsMadeOfflineAreStoredAndSentWithTheNextOne() throws Exception {
        int before = stored();
        // With a null active network the event is stored instead of sent.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        PingbackSimplified.obtain().setT(PingbackSimplified.T_CLICK).setRseat("offline").send();
        assertStored(before + 1);
        shadowOf(connectivity()).setActiveNetworkInfo(network);

        PingbackSimplified.obtain().setT(PingbackSimplified.T_CLICK).setRseat("online").send();

        assertNotNull(received("online"));
        // The stored offline event goes out along with the next online one.
        assertNotNull(received("offline"));
    }

    @Test
    public void startSendsDelayedEventsThatAreDue() throws Exception {
        int before = stored();
        PingbackManagerWrapper.add(Pingback.obtain("http://msg.example/v5/mbd/act",
                params("delayed")).setDelayTimeSeconds(5));
        assertStored(before + 1);

        // start reads the database and sends the delayed event.
        PingbackManagerWrapper.start();

        assertNotNull(received("delayed"));
    }

    @Test
    public void burstOfEventsIsReportedByTheMonitor() throws Exception {
        // In a debug build every burst is reported, not a random tenth of them.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Seventeen show-block events in quick succession form the burst.
        for (int i = 0; i < 17; i++) {
            PingbackSimplified.obtain().setT(PingbackSimplified.T_SHOW_BLOCK).setRseat("burst" + i).send();
        }
        // After a pause comes one more event; once it has arrived, the monitor's report must be in
        // the ExceptionReporter log.
        Thread.sleep(300);
        PingbackSimplified.obtain().setT(PingbackSimplified.T_SHOW_BLOCK).setRseat("after").send();

        assertNotNull(received("after"));
        assertTrue(ShadowLog.getLogsForTag("ExceptionReporter").toString().contains("PM_frequency_too_high"));
    }
}
