/*
 * Checks the home feed list against the server's feed records. A new server is started and stopped
 * around each test. Tests build PPQHomeActivity, wait for the feed rows, and then check the row
 * text and cover images. One posts a comment through the comment panel and waits for the row's
 * comment label to update. Another taps the GIF input while signed out and expects the login page;
 * after a sign-in, the list reloads and the GIF input opens.
 */
package com.velreren.papaqi.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velreren.papaqi.PPQHomeActivity;
import com.velreren.papaqi.R;
import com.velreren.papaqi.config.ApiUrls;
import com.velreren.papaqi.ui.view.InputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

import standin.server.MainLooper;
import standin.server.StandInServer;

/**
 * The launcher lists the stand-in server's feeds with their covers and comment counts; a
 * signed-out comment action goes through the login, which reloads the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedListTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theHomeShowsTheFeeds() throws Exception {
        // No TestUser.login here, so the home loads signed out.
        PPQHomeActivity home = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        RecyclerView feeds = home.findViewById(R.id.ppq_home_feeds);
        // The server serves two feeds.
        MainLooper.idleUntil(() -> feeds.getChildCount() == 2);
        assertEquals(2, feeds.getChildCount());
        assertEquals("video 1", ((TextView) feeds.getChildAt(0).findViewById(R.id.ppq_feed_description)).getText().toString());
        assertEquals("author", ((TextView) feeds.getChildAt(1).findViewById(R.id.ppq_feed_nickname)).getText().toString());
        // The cover address is built from baseUrl and the feed's id.
        Uri cover = Uri.parse(ApiUrls.baseUrl + "/video/cover?feedId=" + server.records("feed").get(0).get("feedId"));
        // Waits until Fresco has fetched and decoded that cover into its memory cache.
        TestUser.await(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(cover));
    }

    @Test
    public void aPostedCommentIsCountedOnItsRow() {
        TestUser.login(server, "6", "poster");
        PPQHomeActivity home = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        RecyclerView feeds = home.findViewById(R.id.ppq_home_feeds);
        TestUser.await(() -> feeds.getChildCount() == 2);
        // This view is both the comment count label and the button that opens the panel.
        TextView count = feeds.getChildAt(1).findViewById(R.id.ppq_feed_comment);
        assertEquals("评论 0", count.getText().toString());
        count.performClick();
        TestUser.await(() -> home.getSupportFragmentManager().findFragmentByTag("comment_panel") != null
                && home.getSupportFragmentManager().findFragmentByTag("comment_panel").getView() != null);
        View panel = home.getSupportFragmentManager().findFragmentByTag("comment_panel").getView();
        ((EditText) panel.findViewById(R.id.input_comment_edittext)).setText("counted");
        panel.findViewById(R.id.send_comment).performClick();
        // The row's label goes from 0 to 1 once the comment is posted.
        TestUser.await(() -> "评论 1".equals(((TextView) feeds.getChildAt(1).findViewById(R.id.ppq_feed_comment)).getText().toString()));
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
        // Waits for the panel's loading view to hide before the GIF tap.
        TestUser.await(() -> panel.findViewById(R.id.rl_loading).getVisibility() == View.GONE);

        panel.findViewById(R.id.iv_input_image).performClick();
        // Robolectric records the login intent and does not launch it, so the sign-in happens
        // through TestUser.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(PhoneAccountActivity.class.getName(), login.getComponent().getClassName());
        // The login is opened with actionid 17, the same extra SnsAuthTest passes to the page.
        assertEquals(17, login.getIntExtra("actionid", 0));
        // A feed is removed from the server first, so a list of one row shows the home loaded its
        // feeds again after the sign-in.
        server.records("feed").remove(1);
        TestUser.login(server, "5", "newcomer");
        TestUser.await(() -> feeds.getChildCount() == 1);
        // After the sign-in, the GIF action goes on and shows the input dialog with the GIF area
        // visible.
        TestUser.await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.flGifContainer).getVisibility() == View.VISIBLE);
    }
}
