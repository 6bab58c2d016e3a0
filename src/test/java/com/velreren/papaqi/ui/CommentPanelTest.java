/*
 * Exercises the first feed's comment panel on the home screen, signed in as uid 7, "me". openPanel
 * builds PPQHomeActivity, waits for feeds, taps the first feed's comment button and returns the
 * view of the fragment tagged comment_panel. The comment helper inserts records into the server's
 * live lists, so a later put on the returned map changes what the server serves. Posting, liking,
 * deleting, replying, reporting, time labels, the offline state and GIF search are each checked
 * through the panel's views and the server's records.
 */
package com.velreren.papaqi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velreren.papaqi.PPQHomeActivity;
import com.velreren.papaqi.R;
import com.velreren.papaqi.config.ApiUrls;
import com.velreren.papaqi.ui.view.CommonPtrRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.net.Hosts;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** The comment panel of a feed on the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp")
public class CommentPanelTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        TestUser.login(server, "7", "me");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aCommentIsPostedListedLikedUnlikedAndDeleted() {
        View panel = openPanel();
        TextView empty = panel.findViewById(R.id.empty_comment_tv);
        // The empty-state text confirms the first load has finished with no comments.
        TestUser.await(() -> empty.getText().toString().equals(panel.getContext().getString(R.string.ppq_empty_comment)));

        ((EditText) panel.findViewById(R.id.input_comment_edittext)).setText("first!");
        panel.findViewById(R.id.send_comment).performClick();
        RecyclerView list = list(panel);
        TestUser.await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("first!", text(row, R.id.comment_content_tv));
        assertEquals("me", text(row, R.id.user_name_tv));
        // The title count follows the posted comment.
        assertEquals("1", text(panel, R.id.comment_title_count_tv));

        row.findViewById(R.id.comment_like_iv).performClick();
        // The like is checked on the server, then the count on the row.
        TestUser.await(() -> server.records("comment_like").size() == 1);
        assertEquals("1", text(row, R.id.comment_like_count_tv));
        row.findViewById(R.id.comment_like_iv).performClick();
        TestUser.await(() -> server.records("comment_like").isEmpty());
        // Unliking removes the record, and at zero likes the count is hidden rather than shown as
        // 0.
        assertEquals(View.GONE, row.findViewById(R.id.comment_like_count_tv).getVisibility());

        // A tap on the user's own comment opens the menu with delete.
        row.findViewById(R.id.comment_content_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_menu_delete).performClick();
        // Deleting keeps the record and sets its status to "1".
        TestUser.await(() -> "1".equals(server.records("comment").get(0).get("status")));
        TestUser.await(() -> panel.findViewById(R.id.empty_comments_rl).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anotherUsersCommentIsRepliedToAndReported() {
        // Another user's comment, named other, with content hello.
        Map<String, String> other = comment("8", "other", "hello");
        View panel = openPanel();
        RecyclerView list = list(panel);
        TestUser.await(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.comment_content_rl).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // The reply hint is formatted with the name of the author being answered.
        assertEquals(panel.getContext().getString(R.string.ppq_reply_hint, "other"),
                ((EditText) input.findViewById(R.id.input_comment_edittext)).getHint().toString());
        ((EditText) input.findViewById(R.id.input_comment_edittext)).setText("hi other");
        input.findViewById(R.id.send_comment).performClick();
        TestUser.await(() -> list.getChildCount() == 2);
        List<Map<String, String>> comments = server.records("comment");
        // The reply is the second record and points at the comment it answers.
        assertEquals(other.get("id"), comments.get(1).get("replyId"));
        // The new reply is row 0 and quotes hello, so the list shows newest first and the original
        // moves to row 1.
        assertEquals("hello", text(list.getChildAt(0), R.id.reference_comment_content_tv));

        // A long press on the other user's comment opens the menu with report.
        list.getChildAt(1).findViewById(R.id.comment_content_rl).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_menu_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_reason1).performClick();
        TestUser.await(() -> server.records("report").size() == 1);
        assertEquals(other.get("id"), server.records("report").get(0).get("commentId"));
        // The first reason in the dialog is sent as reason "0".
        assertEquals("0", server.records("report").get(0).get("reason"));
    }

    @Test
    public void commentTimesSayHowLongAgo() {
        // Taken once so every addTime below is measured from the same moment.
        long now = System.currentTimeMillis();
        // Older than a day, so it shows as a plain date.
        comment("8", "other", "in 2020").put("addTime", String.valueOf(Instant.parse("2020-03-04T12:00:00Z").toEpochMilli()));
        // 3 h plus 1 min ago; the extra minute keeps the elapsed time above 3 h while the test
        // runs, so the label still reads 3 hours.
        comment("8", "other", "hours ago").put("addTime", String.valueOf(now - 3 * 3600000 - 60000));
        Map<String, String> minutes = comment("8", "other", "minutes ago");
        // 5 min plus 1 s ago, which likewise stays within the 5-minute label.
        minutes.put("addTime", String.valueOf(now - 5 * 60000 - 1000));
        // Posted now and quoting the minutes-old comment, so one row shows both the newest label
        // and a quoted time.
        comment("8", "other", "just now").put("replyId", minutes.get("id"));
        RecyclerView list = list(openPanel());
        // Rows run newest first: just now, 5 minutes, 3 hours, then the dated one.
        TestUser.await(() -> list.getChildCount() == 4);
        assertEquals("刚刚", text(list.getChildAt(0), R.id.comment_publish_time_tv));
        assertEquals("5分钟前", text(list.getChildAt(0), R.id.reference_comment_time_tv));
        assertEquals("5分钟前", text(list.getChildAt(1), R.id.comment_publish_time_tv));
        assertEquals("3小时前", text(list.getChildAt(2), R.id.comment_publish_time_tv));
        assertEquals("2020-03-04", text(list.getChildAt(3), R.id.comment_publish_time_tv));
    }

    @Test
    public void withoutNetworkThePanelSaysSo() {
        // The network goes away only after the home has its feeds, so it is the panel's load that
        // fails.
        View panel = openPanel(true);
        TextView empty = panel.findViewById(R.id.empty_comment_tv);
        TestUser.await(() -> empty.getText().toString().equals(panel.getContext().getString(R.string.ppq_comment_no_network)));
        // The empty layout is reused for the no-network message.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.empty_comments_rl).getVisibility());
    }

    @Test
    public void aGifSearchShowsTheGifsFound() {
        View panel = openPanel();
        // Opens the input dialog in image mode with GIF search and recommendations.
        panel.findViewById(R.id.iv_input_image).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_comment_edittext)).setText("ha");
        RecyclerView found = input.findViewById(R.id.rcy_search_gif);
        // Typing ha brings the search list into view with the server's two results.
        TestUser.await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() == 2);
        CommonPtrRecyclerView recommended = input.findViewById(R.id.rcy_recommend_gif);
        assertTrue(recommended.getContentView().getAdapter().getItemCount() > 0);
        // Checks that a found GIF was fetched and decoded from the server's /gif/haha.gif.
        TestUser.await(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(ApiUrls.baseUrl + "/gif/haha.gif")));
    }

    /**
     * replyId is always "0" and addTime is now; tests change them afterwards through the returned
     * map.
     */
    private Map<String, String> comment(String uid, String name, String content) {
        Map<String, String> comment = new LinkedHashMap<>();
        comment.put("id", String.valueOf(server.nextId()));
        comment.put("feedId", server.records("feed").get(0).get("feedId"));
        comment.put("uid", uid);
        comment.put("uname", name);
        comment.put("icon", "");
        comment.put("content", content);
        comment.put("picture", "");
        comment.put("replyId", "0");
        comment.put("addTime", String.valueOf(System.currentTimeMillis()));
        comment.put("status", "0");
        server.records("comment").add(comment);
        return comment;
    }

    /** Opens the home screen and the first feed's comment panel. */
    private static View openPanel() {
        return openPanel(false);
    }

    /** offline: the network goes away once the home has its feeds. */
    private static View openPanel(boolean offline) {
        PPQHomeActivity home = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        RecyclerView feeds = home.findViewById(R.id.ppq_home_feeds);
        TestUser.await(() -> feeds.getChildCount() > 0);
        // The network goes away after the feeds are on screen, so the home loads normally and only
        // the panel sees it missing.
        if (offline) {
            goOffline();
        }
        feeds.getChildAt(0).findViewById(R.id.ppq_feed_comment).performClick();
        // Waits both for the fragment to be added and for its view to exist, since the fragment
        // can be attached before it has a view.
        TestUser.await(() -> home.getSupportFragmentManager().findFragmentByTag("comment_panel") != null
                && home.getSupportFragmentManager().findFragmentByTag("comment_panel").getView() != null);
        return home.getSupportFragmentManager().findFragmentByTag("comment_panel").getView();
    }

    /** Points the hosts at a port where no server listens any more. */
    static void goOffline() {
        // Starting and stopping a server frees a port where nothing listens, so requests sent to
        // that address get no server.
        try {
            StandInServer gone = StandInServer.start();
            String address = "127.0.0.1:" + gone.port();
            gone.stop();
            Hosts.setAddress(address);
        } catch (java.io.IOException e) {
            // IOException is checked, so it is rethrown as an AssertionError to keep goOffline
            // free of a throws clause.
            throw new AssertionError(e);
        }
    }

    private static RecyclerView list(View panel) {
        // The pull-to-refresh wrapper holds the RecyclerView that shows the rows.
        return ((CommonPtrRecyclerView) panel.findViewById(R.id.comments_ptr)).getContentView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
