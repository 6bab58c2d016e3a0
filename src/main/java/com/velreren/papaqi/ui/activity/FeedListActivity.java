/*
 * Loads recommended feeds into one list on create and again on every login or logout, and binds
 * each row's cover, author, description and comment count. A row's comment button opens
 * CommentPanelFragment with the feed and this class's simple name as source; its share button
 * opens VideoShareDialog with the same source. One observer handles five DataReact events,
 * dispatched by name in onFeedEvent. commentedFeed remembers the last opened feed so that a count
 * update from the panel lands on its row.
 */
package com.velreren.papaqi.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.DraweeView;
import com.velreren.papaqi.R;
import com.velreren.papaqi.http.comment.FeedApi;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.entity.CommentPage;
import com.velreren.papaqi.http.entity.DeleteFeedResponseEntity;
import com.velreren.papaqi.http.entity.FeedDetailEntity;
import com.velreren.papaqi.share.ui.dialog.VideoShareDialog;
import com.velreren.papaqi.ui.fragment.CommentPanelFragment;
import com.velreren.papaqi.utils.CountFormatter;
import com.velreren.papaqi.utils.ImageLoader;
import org.velreren.basecore.widget.ToastUtils;

import org.iqiyi.datareact.DataReact;
import org.iqiyi.datareact.ReactData;

import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of video feeds (the recommended ones), each opening its comment panel and its share
 * sheet. The share sheet asks this screen for the storage permission a download needs. What those
 * two post on DataReact comes back here: a feed deleted from the sheet goes, the panel's comment
 * count shows on its row; a logout clears the list, and a login or logout loads it again.
 */
public class FeedListActivity extends PPQBaseActivity {

    /**
     * Request code sent with the storage permission request, so its result can be told apart from
     * others by the code 1.
     */
    private static final int REQUEST_STORAGE = 1;

    /**
     * The adapter's backing list; every change to it is followed by notifyDataSetChanged.
     */
    private final List<FeedDetailEntity> feeds = new ArrayList<>();
    private RecyclerView list;
    /**
     * Feed whose comment panel was opened last; it stays null until the first open, so count
     * updates before then are ignored.
     */
    private FeedDetailEntity commentedFeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppq_home);
        list = findViewById(R.id.ppq_home_feeds);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new FeedAdapter());
        loadFeeds();
        Observer<ReactData> observer = new Observer<ReactData>() {
            @Override
            public void onChanged(ReactData data) {
                onFeedEvent(data);
            }
        };
        // All five event names share one observer, registered with this activity as its owner.
        for (String name : new String[]{"delete_feed_in_share_dialog", "update_video_feed_comment_number",
                "clear_old_recommend_feeds", "ppq_login_success", "ppq_logout"}) {
            DataReact.observe(name, this, observer);
        }
    }

    private void loadFeeds() {
        // Always asks for page 0, so a successful load replaces the whole list with the first
        // page.
        FeedApi.getRecommendFeeds(this, 0, null, new Listener<ApiResponse<CommentPage<FeedDetailEntity>>>() {
            @Override
            public void onResponse(ApiResponse<CommentPage<FeedDetailEntity>> response) {
                // A success without a list counts as a failure, like any unsuccessful code, and
                // the old rows stay.
                if (response.isSuccess() && response.getData().getList() != null) {
                    // Clears before adding, so a reload after login replaces the rows instead of
                    // appending to them.
                    feeds.clear();
                    feeds.addAll(response.getData().getList());
                    list.getAdapter().notifyDataSetChanged();
                } else {
                    ToastUtils.show(FeedListActivity.this, R.string.load_data_failed);
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                // A network failure keeps whatever is shown and only shows a toast.
                ToastUtils.show(FeedListActivity.this, R.string.no_network_toast);
            }
        });
    }

    /**
     * A feed deleted from a sheet of this list's rows goes; the panel names the page it was opened
     * from as the count's source, and the count is that of the feed this list last opened.
     */
    private void onFeedEvent(ReactData data) {
        switch (data.getName()) {
            case "delete_feed_in_share_dialog":
                // Only a feed found in this list (by equals) is deleted; one from another screen's
                // sheet is skipped.
                if (feeds.contains(data.getData())) {
                    // The server delete is sent from here, and the row goes only once the delete
                    // succeeds.
                    deleteFeed((FeedDetailEntity) data.getData());
                }
                break;
            case "update_video_feed_comment_number":
                // The source must equal this class's simple name, the value openComments passes as
                // from, so counts from panels opened by other screens are ignored.
                if (getClass().getSimpleName().equals(data.getSource()) && commentedFeed != null) {
                    // Casts the event data to Long and stores it on the remembered feed; that is
                    // the object the row binds unless the list was reloaded since.
                    commentedFeed.setCommentCount((Long) data.getData());
                    list.getAdapter().notifyDataSetChanged();
                }
                break;
            case "clear_old_recommend_feeds":
                // Empties the list without sending a request; a later login or logout event fills
                // it again.
                feeds.clear();
                list.getAdapter().notifyDataSetChanged();
                break;
            // ppq_login_success and ppq_logout both reload the first page.
            default:
                loadFeeds();
                break;
        }
    }

    private void deleteFeed(final FeedDetailEntity feed) {
        FeedApi.deleteFeed(this, feed.getFeedId(), null, new Listener<ApiResponse<DeleteFeedResponseEntity>>() {
            @Override
            public void onResponse(ApiResponse<DeleteFeedResponseEntity> response) {
                if (response.isSuccess()) {
                    // Removes by object instead of by position, so rows added or moved while the
                    // request ran don't shift the target.
                    feeds.remove(feed);
                    list.getAdapter().notifyDataSetChanged();
                } else {
                    // On failure the server's own message is shown.
                    ToastUtils.show(FeedListActivity.this, response.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ToastUtils.show(FeedListActivity.this, R.string.no_network_toast);
            }
        });
    }

    /**
     * Public so the share sheet can ask for write access before a download; Android returns the
     * answer to onRequestPermissionsResult with REQUEST_STORAGE.
     */
    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    private void openComments(FeedDetailEntity feed) {
        // Remembered before the panel opens, so a later count update from this panel has a target.
        commentedFeed = feed;
        Bundle arguments = new Bundle();
        // The feed goes under key_feed_detail and the source under from; that source comes back as
        // the count event's source.
        arguments.putParcelable("key_feed_detail", feed);
        arguments.putString("from", getClass().getSimpleName());
        CommentPanelFragment panel = new CommentPanelFragment();
        panel.setArguments(arguments);
        panel.show(getSupportFragmentManager(), "comment_panel");
    }

    private class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous holder is enough, because each bind looks its views up by id.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ppq_feed_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Final so that both click listeners capture this row's feed.
            final FeedDetailEntity feed = feeds.get(position);
            ImageLoader.loadImage((DraweeView) holder.itemView.findViewById(R.id.ppq_feed_cover), feed.getCoverUrl());
            ((TextView) holder.itemView.findViewById(R.id.ppq_feed_nickname)).setText(feed.getNickname());
            ((TextView) holder.itemView.findViewById(R.id.ppq_feed_description)).setText(feed.getDescription());
            TextView comment = holder.itemView.findViewById(R.id.ppq_feed_comment);
            // The label and the formatted count, joined by a space.
            comment.setText(getString(R.string.ppq_comment) + " " + CountFormatter.format(feed.getCommentCount()));
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openComments(feed);
                }
            });
            holder.itemView.findViewById(R.id.ppq_feed_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets this activity, the feed and the simple class name as its
                    // source, as the comment panel does.
                    new VideoShareDialog(FeedListActivity.this, feed, FeedListActivity.this.getClass().getSimpleName());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The size of feeds, so the list stays empty until the first load succeeds.
            return feeds.size();
        }
    }
}
