/*
 * Shows the signed-in user's comment messages as a paged list and lets them reply to or delete a
 * message from it. Loading goes through loadComments: an empty id fetches the first page into
 * firstPageCallback, which replaces the list and picks the loading, list or empty view, while a
 * message id fetches the next page into nextPageCallback, which appends to it. The hasMore flag,
 * written by both callbacks, gates scroll-triggered and footer-triggered paging. A reply records
 * the selected message in selectedComment and isReplyingToReply before the input dialog opens, and
 * both send paths read those fields. publishCallback then closes the dialog and restores its
 * outside-touch cancel.
 */
package com.velreren.papaqi.im.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.R;
import com.velreren.papaqi.cloudcontrol.CloudControlConfig;
import com.velreren.papaqi.http.comment.CommentApi;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.entity.CommentEntity;
import com.velreren.papaqi.http.entity.CommentMessageEntity;
import com.velreren.papaqi.http.entity.CommentPage;
import com.velreren.papaqi.http.entity.GifEntity;
import com.velreren.papaqi.ui.activity.PPQBaseActivity;
import com.velreren.papaqi.ui.listener.CommentActionListener;
import com.velreren.papaqi.ui.view.CommonPtrRecyclerView;
import com.velreren.papaqi.ui.view.InputDialog;
import com.velreren.papaqi.ui.view.InputListener;
import com.velreren.papaqi.ui.view.NoDataView;
import com.velreren.papaqi.utils.CollectionUtils;
import com.velreren.papaqi.utils.ImmersiveUtils;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.widget.ToastUtils;
import com.velreren.papaqi.utils.storage.DataLoader;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ptr.internal.OnPtrScrollListener;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;

/**
 * 评论消息列表页面.
 */
public class CommentMessagesActivity extends PPQBaseActivity {

    /**
     * Shared by every instance and filled once by the static initializer. Lottie loads it in the
     * background, so it can still be null when onCreate runs, and then the loading view gets no
     * composition.
     */
    private static LottieComposition loadingComposition; // 加载动画对象

    private CommonPtrRecyclerView recyclerView; // 评论消息列表

    private CommentMessageAdapter adapter; // 评论消息列表适配器

    /**
     * The first page replaces this reference and later pages are appended to it. The adapter is
     * handed the same list each time, so it must only be changed on the main thread before
     * notifyDataSetChanged.
     */
    private List<CommentMessageEntity> messages = new ArrayList<>(); // 评论消息列表数据源

    /**
     * Stays false until a successful response says more exist, and any failed response resets it
     * to false. That stops both auto-load and footer load-more.
     */
    private boolean hasMore = false; // 是否还需要加载下一页的标记

    private RelativeLayout loadingLayout; // 加载动画布局

    private LottieAnimationView loadingView; // 加载动画视图

    private NoDataView emptyView; // 空状态视图

    private InputDialog inputDialog; // 评论输入弹窗

    private InputListener inputListener; // 评论输入监听器

    private CommentActionListener commentListener; // 评论操作监听器

    /**
     * Set only by onReplyComment. While it is null, both send callbacks ignore the input.
     */
    private CommentMessageEntity selectedComment; // 选中的需要进行评论操作的消息项

    /**
     * When true, the reply targets the quoted comment (getQuotedId) rather than the message's own
     * comment id.
     */
    private boolean isReplyingToReply; // 是否回复的是回复

    private PtrAbstractLayout.OnRefreshListener refreshListener; // 刷新及加载更多监听器

    static {
        // Runs once per process, when the class is first loaded, so later instances reuse the
        // cached composition.
        loadLoadingComposition();
    }

    /**
     * 预加载加载动画资源.
     */
    private static void loadLoadingComposition() {
        // Uses the application context, so the pending load does not hold on to any activity.
        LottieComposition.Factory.fromAssetFileName(PPQApplication.getAppContext(), "loading_icon.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        loadingComposition = composition;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_messages);
        ImmersiveUtils.applyImmersive(this);

        findViewById(R.id.return_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 初始化评论消息列表
        recyclerView = (CommonPtrRecyclerView) findViewById(R.id.rv_comment_message_list);

        // 消息列表设置适配器
        adapter = new CommentMessageAdapter(this);
        recyclerView.setAdapter(adapter);

        // 禁用下拉刷新
        recyclerView.setPullRefreshEnable(false);

        // 刷新及加载更多监听器
        refreshListener = new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The id of the last loaded message is the paging cursor. If the list is empty the
                // id stays null, and loadComments(null) reloads the first page instead.
                if (hasMore) { // 有更多
                    String lastMsgId = null;
                    if (!CollectionUtils.isEmpty(messages)) { // 最后一条消息的id
                        lastMsgId = messages.get(messages.size() - 1).getMsgId();
                    }
                    loadComments(lastMsgId);
                } else {
                    // Ends the footer's loading state with no further pages.
                    recyclerView.onLoadComplete(false);
                }
            }
        };

        // 设置RecyclerView滑动监听
        recyclerView.addScrollListener(new OnPtrScrollListener<RecyclerView>() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
            }

            @Override
            public void onScroll(RecyclerView view, int newState, int lastVisibleItem, int total) {
                // Auto-loads near the end. For example, with 30 messages and 25 as the second
                // scroll argument, 30 - 25 = 5 < 10, so autoLoadMore fires when hasMore is set.
                if (messages.size() - newState < 10) {
                    if (hasMore) {
                        recyclerView.autoLoadMore();
                    }
                }
            }
        });

        // 设置刷新监听器
        recyclerView.setOnRefreshListener(refreshListener);

        // 设置列表布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

        inputListener = new InputListener() {
            @Override
            public void onSendText(String textMsg) {
                if (selectedComment != null) {
                    // Outside taps can't dismiss the dialog while the publish request is pending.
                    // publishCallback turns this back on in every outcome.
                    inputDialog.setCanceledOnTouchOutside(false);
                    // For example, a reply to a reply on a message with quoted id 7 and comment id
                    // 9 posts against 7; otherwise it posts against 9.
                    long targetCommentId = isReplyingToReply ?
                            selectedComment.getQuotedId() :
                            selectedComment.getCommentId();
                    CommentApi.publishTextComment(selectedComment.getFeedId(), targetCommentId, textMsg, publishCallback);
                }
            }

            @Override
            public void onSendGif(GifEntity gif) {
                if (selectedComment != null) {
                    inputDialog.setCanceledOnTouchOutside(false);
                    long targetCommentId = isReplyingToReply ?
                            selectedComment.getQuotedId() :
                            selectedComment.getCommentId();
                    CommentApi.publishGifComment(selectedComment.getFeedId(), targetCommentId, gif, publishCallback);
                }
            }
        };

        // 初始化评论输入弹窗
        inputDialog = new InputDialog(this);
        // 输入结果回调
        inputDialog.setCallback(inputListener);

        inputDialog.setListener(new InputDialog.CommentListener() {
        });

        commentListener = new CommentActionListener() {
            @Override
            public void onReplyComment(CommentEntity comment, boolean isReply) {
                // Assumes the adapter passes CommentMessageEntity instances; any other
                // CommentEntity would throw ClassCastException here.
                final CommentMessageEntity selected = (CommentMessageEntity) comment;
                CommentMessagesActivity.this.selectedComment = selected;
                CommentMessagesActivity.this.isReplyingToReply = isReply;

                // Clears text left over from an earlier reply before the dialog is reused.
                inputDialog.setInputText("", 0);
                inputDialog.setTargetId(comment.getFeedId());

                // The hint names whichever user is being answered: the quoted user for a reply to
                // a reply, otherwise the message's author.
                inputDialog.setHint(getString(R.string.ppq_reply_hint, isReply ? selected.getQuotedUserName() : selected.getUserName()));
                inputDialog.show();

                // Posted so the scroll runs after the dialog show has been handled. indexOf relies
                // on the entity's equals to find the row.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(messages.indexOf(selected));
                    }
                });
            }

            @Override
            public boolean isPanelDestroyed() {
                // Always reports the panel as alive.
                return false;
            }

            @Override
            public void onDeleteComment(CommentEntity commentMessage, boolean isReply) {
                CommentMessageEntity selected = (CommentMessageEntity) commentMessage;
                // Uses the same reply-or-comment choice as sending; the author's uid is picked the
                // same way.
                long targetCommentId = isReply ? commentMessage.getQuotedId() : commentMessage.getCommentId();
                long commentUid = isReply ? commentMessage.getQuotedUid() : commentMessage.getUid();
                CommentApi.deleteComment(targetCommentId, commentUid, new Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.isSuccess()) { // 请求成功
                            // A successful delete reloads from the first page, which replaces the
                            // list and resets hasMore and any loaded later pages.
                            loadComments(null);
                        } else {
                            ToastUtils.show(CommentMessagesActivity.this, response.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetworkError error) {
                        ToastUtils.show(CommentMessagesActivity.this, R.string.no_network_toast, Toast.LENGTH_SHORT);
                    }
                });

            }
        };

        adapter.setCommentActionListener(commentListener);

        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);

        loadingView = (LottieAnimationView) findViewById(R.id.lav_loading);
        if (loadingComposition != null) {
            loadingView.setComposition(loadingComposition);
        }

        loadingView.setAlpha(0.4f);

        emptyView = (NoDataView) findViewById(R.id.empty_comment_message_rl);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page every time the activity comes to the foreground, including the
        // first start, which drops pages loaded earlier.
        loadComments(null);
    }

    @Override
    public void onDestroy() {
        // Stores the exit time in whole seconds, not milliseconds.
        DataLoader.saveLastExitTime(this, System.currentTimeMillis() / 1000);
        super.onDestroy();
    }

    /**
     * 加载评论消息列表.
     *
     * @param latestId 上一页最后一条消息的id，为空时加载首页
     */
    private void loadComments(String latestId) {
        // With no network, the list and loading views are hidden and state 1 shows a retry that
        // calls loadComments(null).
        if (!NetworkInfoUtils.isNetworkAvailable(this)) { // 无网络
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            updateEmptyState(1);
        } else { // 有网络
            // A null or empty id means the first page. It shows the loading overlay and hides both
            // the list and the empty view until firstPageCallback replies.
            if (TextUtils.isEmpty(latestId)) { // 加载首页
                loadingView.playAnimation(); // 启动加载动画
                loadingLayout.setVisibility(View.VISIBLE); // 显示加载动画
                recyclerView.setVisibility(View.GONE); // 隐藏消息列表
                updateEmptyState(0); // 隐藏空状态视图
                CommentApi.getMessages(null, firstPageCallback);
            } else {
                // Next pages don't show the loading overlay; the list footer reflects their
                // progress through onLoadComplete or onLoadError.
                CommentApi.getMessages(latestId, nextPageCallback);
            }
        }
    }

    /**
     * 请求评论消息列表第一页数据回调.
     */
    private Listener<ApiResponse<CommentPage<CommentMessageEntity>>> firstPageCallback = new Listener<ApiResponse<CommentPage<CommentMessageEntity>>>() {

        @Override
        public void onResponse(ApiResponse<CommentPage<CommentMessageEntity>> response) {
            // 是否有下一页
            hasMore = response.isSuccess() && response.getData().hasMore();
            recyclerView.onLoadComplete(hasMore);

            loadingLayout.setVisibility(View.GONE);

            if (response.isSuccess()) {
                List<CommentMessageEntity> messageEntities = response.getData().getList();
                if (!CollectionUtils.isEmpty(messageEntities)) {
                    // The response's own list becomes the backing list, so later pages are
                    // appended into it.
                    messages = messageEntities;
                } else {
                    messages = new ArrayList<>();
                }
                // An empty first page hides the list and shows state 2, which has no retry action.
                if (!CollectionUtils.isEmpty(messages)) {
                    adapter.setMessages(messages);
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    updateEmptyState(0);
                } else { // 数据为空
                    recyclerView.setVisibility(View.GONE);
                    updateEmptyState(2);
                }
            } else { // 接口异常
                // A response that is not a success shows state 3, also without a retry.
                recyclerView.setVisibility(View.GONE);
                updateEmptyState(3);
            }
        }

        @Override
        public void onErrorResponse(NetworkError error) {
            // A transport error shows the no-network state with a retry, plus a toast.
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            updateEmptyState(1);
            ToastUtils.show(CommentMessagesActivity.this, R.string.no_network_toast, Toast.LENGTH_SHORT);

        }
    };

    /**
     * 请求评论消息列表其他页数据回调.
     */
    private Listener<ApiResponse<CommentPage<CommentMessageEntity>>> nextPageCallback = new Listener<ApiResponse<CommentPage<CommentMessageEntity>>>() {

        @Override
        public void onResponse(ApiResponse<CommentPage<CommentMessageEntity>> response) {
            // Same hasMore rule as the first page; a failed next page also stops further paging.
            hasMore = response.isSuccess() && response.getData().hasMore();
            recyclerView.onLoadComplete(hasMore);

            if (response.isSuccess()) {
                List<CommentMessageEntity> messageEntities = response.getData().getList();
                if (!CollectionUtils.isEmpty(messageEntities)) {
                    // New items are appended after the existing ones and the whole adapter is
                    // refreshed; an empty page leaves the list unchanged.
                    messages.addAll(messageEntities);
                }
                adapter.setMessages(messages);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onErrorResponse(NetworkError error) {
            ToastUtils.show(CommentMessagesActivity.this, R.string.no_network_toast, Toast.LENGTH_SHORT);
            // Lets the footer show its load error instead of a finished state.
            recyclerView.onLoadError();
        }
    };

    /**
     * 发布评论回调.
     */
    private Listener<ApiResponse<CommentEntity>> publishCallback = new Listener<ApiResponse<CommentEntity>>() {
        @Override
        public void onResponse(ApiResponse<CommentEntity> response) {
            if (response.isSuccess()) {
                // The success toast text depends on the cloud-control flag for whether comments
                // are published directly.
                if (CloudControlConfig.INSTANCE.isCommentPublishedDirectly()) {
                    ToastUtils.show(CommentMessagesActivity.this, R.string.ppq_comment_publish_success_no_cloud_control, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(CommentMessagesActivity.this, R.string.ppq_comment_publish_success_cloud_control, Toast.LENGTH_SHORT);
                }
                // On success the dialog is dismissed only if still showing; on failure it is
                // dismissed unconditionally.
                if (inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
            } else {
                ToastUtils.show(CommentMessagesActivity.this, response.getMessage(), Toast.LENGTH_SHORT);
                inputDialog.dismiss();
            }
            // Restores outside-touch cancel, which was turned off when sending began.
            inputDialog.setCanceledOnTouchOutside(true);
        }

        @Override
        public void onErrorResponse(NetworkError error) {
            // On a transport error the dialog is closed and a no-network toast is shown.
            ToastUtils.show(CommentMessagesActivity.this, R.string.ppq_publish_comment_no_network_toast, Toast.LENGTH_SHORT);
            inputDialog.dismiss();
            inputDialog.setCanceledOnTouchOutside(true);
        }
    };

    /**
     * 更新空状态
     *
     * @param emptyState 空状态类型：0 隐藏空状态视图，1 无网络，2 空消息，3 异常数据
     */
    private void updateEmptyState(int emptyState) {
        // Only state 1 attaches a retry click, which reloads the first page. States 2 and 3 pass a
        // null listener.
        switch (emptyState) {
            case 0:
                emptyView.setVisibility(View.GONE);
                break;
            case 1:
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setEmptyContent(R.drawable.ppq_empty_network_bg, R.string.miho_no_network, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadComments(null);
                    }
                });
                break;
            case 2:
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setEmptyContent(R.drawable.ppq_empty_message_bg, R.string.miho_empty_comment_message, null);
                break;
            case 3:
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setEmptyContent(R.drawable.ppq_error_data_bg, R.string.miho_error_data, null);
                break;
            // Any other value leaves the empty view as it is.
            default:
                break;
        }
    }
}
