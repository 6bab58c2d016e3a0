package com.velreren.papaqi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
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

/** The comment messages screen: others' comments on the user's feed, a page at a time, answered. */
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
        for (int i = 0; i < 25; i++) {
            Map<String, String> comment = new LinkedHashMap<>();
            comment.put("id", String.valueOf(server.nextId()));
            comment.put("feedId", server.records("feed").get(0).get("feedId"));
            comment.put("uid", "8");
            comment.put("uname", "fan");
            comment.put("icon", "");
            comment.put("content", "nice " + i);
            comment.put("picture", "");
            comment.put("replyId", "0");
            comment.put("addTime", String.valueOf(System.currentTimeMillis()));
            comment.put("status", "0");
            server.records("comment").add(comment);
        }
        CommentMessagesActivity screen = Robolectric.buildActivity(CommentMessagesActivity.class).setup().get();
        RecyclerView list = ((CommonPtrRecyclerView) screen.findViewById(R.id.rv_comment_message_list)).getContentView();
        TestUser.await(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        TestUser.await(() -> list.getAdapter().getItemCount() == 25);

        list.scrollToPosition(0);
        TestUser.await(() -> list.getChildCount() > 0 && list.getChildAdapterPosition(list.getChildAt(0)) == 0);
        list.getChildAt(0).findViewById(R.id.comment_content_rl).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_comment_edittext)).setText("thanks");
        input.findViewById(R.id.send_comment).performClick();
        List<Map<String, String>> comments = server.records("comment");
        TestUser.await(() -> comments.size() == 26);
        assertEquals("1", comments.get(25).get("uid"));
        assertEquals(comments.get(24).get("id"), comments.get(25).get("replyId"));
    }
}
