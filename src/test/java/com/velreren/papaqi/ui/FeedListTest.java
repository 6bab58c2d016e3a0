package com.velreren.papaqi.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velreren.papaqi.PPQHomeActivity;
import com.velreren.papaqi.R;
import com.velreren.papaqi.ui.view.InputDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

import standin.server.MainLooper;
import standin.server.StandInServer;

/** The launcher lists the stand-in server's feeds; a signed-out comment action goes through the login. */
@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theHomeShowsTheFeeds() throws Exception {
        PPQHomeActivity home = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        RecyclerView feeds = home.findViewById(R.id.ppq_home_feeds);
        MainLooper.idleUntil(() -> feeds.getChildCount() == 2);
        assertEquals(2, feeds.getChildCount());
        assertEquals("video 1", ((TextView) feeds.getChildAt(0).findViewById(R.id.ppq_feed_description)).getText().toString());
        assertEquals("author", ((TextView) feeds.getChildAt(1).findViewById(R.id.ppq_feed_nickname)).getText().toString());
    }

    @Test
    public void aSignedOutGifTapOpensTheLoginThenTheGifInput() {
        PPQHomeActivity home = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        RecyclerView feeds = home.findViewById(R.id.ppq_home_feeds);
        TestUser.await(() -> feeds.getChildCount() == 2);
        feeds.getChildAt(0).findViewById(R.id.ppq_feed_comment).performClick();
        TestUser.await(() -> home.getSupportFragmentManager().findFragmentByTag("comment_panel") != null
                && home.getSupportFragmentManager().findFragmentByTag("comment_panel").getView() != null);
        View panel = home.getSupportFragmentManager().findFragmentByTag("comment_panel").getView();
        TestUser.await(() -> panel.findViewById(R.id.rl_loading).getVisibility() == View.GONE);

        panel.findViewById(R.id.iv_input_image).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(PhoneAccountActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(17, login.getIntExtra("actionid", 0));
        TestUser.login(server, "5", "newcomer");
        TestUser.await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.flGifContainer).getVisibility() == View.VISIBLE);
    }
}
