/*
 * Builds the messages screen in code: a state line above a RecyclerView fed by MessageAdapter. One
 * refresh Runnable redraws both from the connection state, MessageStore's messages and the feed
 * notice count. Store changes and SDK events post it to the UI thread, and onResume runs it
 * directly. Listeners are set in onCreate and removed in onDestroy, and onRestart zeroes the feed
 * count before onResume redraws it.
 */
package com.velreren.papaqi.im.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;
import com.iqiyi.x_imsdk.core.event.SdkEventCenter;
import com.iqiyi.x_imsdk.core.event.listener.BusinessListener;
import com.iqiyi.x_imsdk.core.message.MessageStore;
import com.velreren.papaqi.R;

/**
 * The messages screen (the home's Messages button): the fans, likes and comments rows and the IM
 * messages of the session (MessageStore) through MessageAdapter, shown again as they come. Above
 * them, the IM login's state, read again at each SDK event. Notices of business "feed" (news on
 * the user's feeds) count on the comments row until the user comes back to this screen.
 */
public class MessagesActivity extends AppCompatActivity {

    private TextView stateText;
    private MessageAdapter adapter;
    /**
     * Feed notices counted since the user last came back to this screen; onRestart resets it, and
     * it is shown as the comment row's count.
     */
    private int feedNotices;

    /**
     * Redraws everything from the current sources each time, so it may run any number of times; it
     * touches views and must run on the UI thread.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            ConnState state = ConnState.getInstance();
            // Online when the state is valid; otherwise the conflict state gets its own text, and
            // every other state shows offline.
            stateText.setText(state.isValidState() ? R.string.messages_state_online
                    : state.getConnState() == ConnState.STATE_CONFLICT ? R.string.messages_state_conflict : R.string.messages_state_offline);
            adapter.setMessages(MessageStore.getMessages());
            // The comment session is rebuilt from feedNotices on each refresh, so the row follows
            // the counter.
            adapter.setCommentSession(new CommonSessionEntity(0, feedNotices));
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.messages_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        stateText = new TextView(this);
        // Reuses the fans row's top margin as padding on three sides; the bottom stays 0 so the
        // list starts right under the text.
        int padding = getResources().getDimensionPixelSize(R.dimen.miho_message_fans_margin_top);
        stateText.setPadding(padding, padding, padding, 0);
        root.addView(stateText);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this);
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);

        // Store and SDK callbacks may arrive off the main thread, so both post refresh to it
        // instead of calling it.
        MessageStore.setListener(new MessageStore.Listener() {
            @Override
            public void onMessagesChanged() {
                runOnUiThread(refresh);
            }
        });
        SdkEventCenter.setEventListener(new SdkEventCenter.EventListener() {
            @Override
            public void onEvent(int event) {
                runOnUiThread(refresh);
            }
        });
        final BusinessListener.NoticeListener feed = new BusinessListener.NoticeListener() {
            @Override
            public void onNotice(BaseNotice notice) {
                // Calls refresh directly, so the notice must be delivered on the UI thread.
                feedNotices++;
                refresh.run();
            }
        };
        SdkEventCenter.setBusinessListener("feed", new BusinessListener() {
            @Override
            public NoticeListener getNoticeListener() {
                return feed;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh.run();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity returns from being stopped, so the count clears
        // when the user comes back and the following onResume shows 0.
        feedNotices = 0;
    }

    @Override
    protected void onDestroy() {
        // Clears all three registrations so the store and the SDK stop calling this destroyed
        // activity.
        MessageStore.setListener(null);
        SdkEventCenter.setEventListener(null);
        SdkEventCenter.setBusinessListener("feed", null);
        super.onDestroy();
    }
}
