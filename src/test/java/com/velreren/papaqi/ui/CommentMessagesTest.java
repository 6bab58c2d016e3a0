/*
 * Checks the comment messages screen against the server's comment records, with the user signed in
 * as uid 1, "author". The comment helper adds records straight to the server. The screen then
 * loads them a page at a time. Answering a message posts a reply that points at it, and deleting
 * the user's own answered comment marks the record and changes the row. The server is started and
 * a user signed in before each test, so every test starts from fresh records.
 */
package com.velreren.papaqi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.velreren.papaqi.R;
import com.velreren.papaqi.im.ui.CommentMessagesActivity;
import com.velreren.papaqi.ui.view.CommonPtrRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/**
 * The comment messages screen: others' comments on the user's feed, a page at a time, answered;
 * the user's own comment that was answered, deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CommentMessagesTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        TestUser.login(server, "1", "author");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void messagesArePagedAndAnswered() {
        // Twenty-five comments by uid 8 on the user's feed, more than one page.
        for (int i = 0; i < 25; i++) {
            comment("8", "nice " + i, "0");
        }
        CommentMessagesActivity screen = Robolectric.buildActivity(CommentMessagesActivity.class).setup().get();
        RecyclerView list = ((CommonPtrRecyclerView) screen.findViewById(R.id.rv_comment_message_list)).getContentView();
        // The first page holds 20 items.
        TestUser.await(() -> list.getAdapter().getItemCount() == 20);
        // The large scroll reaches the end of the list and loads the next page, which gives 20 + 5
        // = 25.
        list.scrollBy(0, 100000);
        TestUser.await(() -> list.getAdapter().getItemCount() == 25);

        list.scrollToPosition(0);
        // Waits until the first child on screen is adapter position 0, so getChildAt(0) is the top
        // item and not a recycled view.
        TestUser.await(() -> list.getChildCount() > 0 && list.getChildAdapterPosition(list.getChildAt(0)) == 0);
        list.getChildAt(0).findViewById(R.id.comment_content_rl).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_comment_edittext)).setText("thanks");
        input.findViewById(R.id.send_comment).performClick();
        // The live list from the server, so the wait below sees the reply when it is added.
        List<Map<String, String>> comments = server.records("comment");
        TestUser.await(() -> comments.size() == 26);
        assertEquals("1", comments.get(25).get("uid"));
        // The reply answers the last comment added, which shows that position 0 holds the newest
        // message.
        assertEquals(comments.get(24).get("id"), comments.get(25).get("replyId"));
    }

    @Test
    public void theUserDeletesTheirAnsweredCommentOnTheirVideo() {
        // The user's own comment, then an answer to it by uid 8; the screen lists the answer with
        // the own comment quoted.
        Map<String, String> mine = comment("1", "my own", "0");
        comment("8", "answer", mine.get("id"));
        CommentMessagesActivity screen = Robolectric.buildActivity(CommentMessagesActivity.class).setup().get();
        RecyclerView list = ((CommonPtrRecyclerView) screen.findViewById(R.id.rv_comment_message_list)).getContentView();
        TestUser.await(() -> list.getChildCount() == 1);
        // The tap is on the quoted comment, not on the answer.
        list.getChildAt(0).findViewById(R.id.reference_comment_content_exist_rl).performClick();
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.comment_menu_delete);
        // The delete entry is shown because the quoted comment is the user's own.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The same map object is checked; the server marks the deletion by setting status to "1",
        // and the row remains with the deleted label.
        TestUser.await(() -> "1".equals(mine.get("status")) && list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.reference_comment_deleted_tv).getVisibility() == View.VISIBLE);
    }

    /** A comment of user uid on the user's first feed, answering replyId ("0": none). */
    private Map<String, String> comment(String uid, String content, String replyId) {
        Map<String, String> comment = new LinkedHashMap<>();
        comment.put("id", String.valueOf(server.nextId()));
        // Uses the first feed record; with no feeds, get(0) throws.
        comment.put("feedId", server.records("feed").get(0).get("feedId"));
        comment.put("uid", uid);
        // Uid 1 gets the signed-in user's name; any other uid is named fan.
        comment.put("uname", uid.equals("1") ? "author" : "fan");
        comment.put("icon", "");
        comment.put("content", content);
        comment.put("picture", "");
        comment.put("replyId", replyId);
        comment.put("addTime", String.valueOf(System.currentTimeMillis()));
        // Status "0" is an active comment; the tests expect "1" after a delete.
        comment.put("status", "0");
        server.records("comment").add(comment);
        return comment;
    }
}
