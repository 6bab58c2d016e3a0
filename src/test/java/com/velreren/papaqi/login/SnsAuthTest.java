/*
 * Drives the login page's Weibo entry end to end under Robolectric. tapWay builds
 * PhoneAccountActivity, waits until its other-way list has the entry with the given tag, and
 * clicks it. It checks which activity the click asked for, builds that activity from the recorded
 * intent, and idles until LoginManager reports a signed-in user. snsAccountOf then finds that user
 * in the server's passport_user records. One server is shared by every test in the class; it is
 * started before the first test and stopped after the last.
 */
package com.velreren.papaqi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velreren.papaqi.login.weibo.WbAuthActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

import java.util.Map;

import standin.server.MainLooper;
import standin.server.StandInServer;

/**
 * Weibo on the login page (PhoneAccountActivity as the partner app's fallback opens it): the tap
 * goes through the app's own Weibo sign-in step, whose token signs in at the passport (QQ's step:
 * AccountLoginTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SnsAuthTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Taps the way on the login page and lets the sign-in step it opens answer; gives that step. */
    private Activity tapWay(int wayId, Class<? extends Activity> step) throws Exception {
        // The extras actionid 17 and skipInterflow true go to the page unchanged; the test relies
        // on them only to reach the page showing its other-way list.
        PhoneAccountActivity page = Robolectric.buildActivity(PhoneAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class).putExtra("actionid", 17)
                        .putExtra("skipInterflow", true))
                .setup().get();
        // The way entries appear after setup, so clicking right away would hit a null view; the
        // wait covers both the container and the tagged child.
        MainLooper.idleUntil(() -> page.findViewById(R.id.other_way_view) != null
                && page.findViewById(R.id.other_way_view).findViewWithTag(wayId) != null);
        page.findViewById(R.id.other_way_view).findViewWithTag(wayId).performClick();
        // Robolectric only records the started intent and does not launch it, so the step activity
        // is built by hand from that intent.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(step.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(step, started).setup().get();
        // Returns only once the step has finished signing in; an assertion failing here would mean
        // the step's token never reached the passport.
        MainLooper.idleUntil(LoginManager::isLogin);
        return activity;
    }

    /**
     * Linear scan by uid; returns null when no record matches, and the caller's startsWith would
     * then throw rather than fail cleanly.
     */
    private static String snsAccountOf(String uid) {
        for (Map<String, String> user : server.records("passport_user")) {
            if (uid.equals(user.get("uid"))) {
                return user.get("sns");
            }
        }
        return null;
    }

    @Test
    public void weiboOnTheLoginPageSignsInThroughTheAppsWeiboStep() throws Exception {
        // Tag 3 is the entry the page gives the Weibo way.
        Activity step = tapWay(3, WbAuthActivity.class);

        assertTrue(step.isFinishing());
        assertTrue(LoginManager.isLogin());
        assertTrue(snsAccountOf(LoginManager.getUserId()).startsWith("2:wb"));
    }
}
