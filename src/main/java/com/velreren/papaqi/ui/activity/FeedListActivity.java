package com.velreren.papaqi.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.papaqi.R;
import com.velreren.papaqi.http.comment.FeedApi;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.entity.CommentPage;
import com.velreren.papaqi.http.entity.FeedDetailEntity;
import com.velreren.papaqi.share.ui.dialog.VideoShareDialog;
import com.velreren.papaqi.ui.fragment.CommentPanelFragment;
import org.velreren.basecore.widget.ToastUtils;

import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of video feeds (the recommended ones), each opening its comment panel and its share
 * sheet. The share sheet asks this screen for the storage permission a download needs.
 */
public class FeedListActivity extends PPQBaseActivity {

    private static final int REQUEST_STORAGE = 1;

    private final List<FeedDetailEntity> feeds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppq_home);
        final RecyclerView list = findViewById(R.id.ppq_home_feeds);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new FeedAdapter());
        FeedApi.getRecommendFeeds(this, 0, null, new Listener<ApiResponse<CommentPage<FeedDetailEntity>>>() {
            @Override
            public void onResponse(ApiResponse<CommentPage<FeedDetailEntity>> response) {
                if (response.isSuccess() && response.getData().getList() != null) {
                    feeds.addAll(response.getData().getList());
                    list.getAdapter().notifyDataSetChanged();
                } else {
                    ToastUtils.show(FeedListActivity.this, R.string.load_data_failed);
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ToastUtils.show(FeedListActivity.this, R.string.no_network_toast);
            }
        });
    }

    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    private void openComments(FeedDetailEntity feed) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("key_feed_detail", feed);
        arguments.putString("from", getClass().getSimpleName());
        CommentPanelFragment panel = new CommentPanelFragment();
        panel.setArguments(arguments);
        panel.show(getSupportFragmentManager(), "comment_panel");
    }

    private class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ppq_feed_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FeedDetailEntity feed = feeds.get(position);
            ((TextView) holder.itemView.findViewById(R.id.ppq_feed_nickname)).setText(feed.getNickname());
            ((TextView) holder.itemView.findViewById(R.id.ppq_feed_description)).setText(feed.getDescription());
            holder.itemView.findViewById(R.id.ppq_feed_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openComments(feed);
                }
            });
            holder.itemView.findViewById(R.id.ppq_feed_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new VideoShareDialog(FeedListActivity.this, feed, FeedListActivity.this.getClass().getSimpleName());
                }
            });
        }

        @Override
        public int getItemCount() {
            return feeds.size();
        }
    }
}
