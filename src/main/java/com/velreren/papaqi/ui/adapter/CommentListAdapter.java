/*
 * Renders a list of comments in a RecyclerView, each showing its author, like state and count,
 * publish time, text or an animated picture, and optionally a quoted comment that may be marked
 * deleted. The outer adapter binds each CommentEntity to a CommentViewHolder, and the holder
 * handles taps: profile navigation, like and unlike, expanding truncated text, and opening a menu
 * or reply through the shared CommentActionListener. Liking is optimistic: the holder writes the
 * new state into the entity at once, sends the request after the like animation has run for half a
 * second, and rolls the entity and views back if the request fails. A single Lottie composition is
 * loaded once into a static field and shared by all holders.
 */
package com.velreren.papaqi.ui.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.R;
import com.velreren.papaqi.http.comment.CommentApi;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.entity.CommentEntity;
import com.velreren.papaqi.http.entity.CommentPictureEntity;
import com.velreren.papaqi.login.LoginManager;
import com.velreren.papaqi.login.helper.PhoneLoginLauncher;
import com.velreren.papaqi.statistics.StatisticsTracker;
import com.velreren.papaqi.statistics.event.PingbackBuilder;
import com.velreren.papaqi.ui.listener.CommentActionListener;
import com.velreren.papaqi.ui.view.CommentMenuDialog;
import com.velreren.papaqi.utils.ActivityHelper;
import com.velreren.papaqi.utils.CountFormatter;
import com.velreren.papaqi.utils.GifLoader;
import com.velreren.papaqi.utils.ImageLoader;
import com.velreren.papaqi.utils.ProfileNavigator;
import org.velreren.basecore.widget.ToastUtils;

import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;

import java.util.List;

/**
 * Holds no list copy: setData keeps the caller's list, and every position lookup and the last-item
 * check read it directly.
 */
public class CommentListAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflation, resources, toasts, dialogs, login and profile navigation, so it must be
     * a live activity while items are shown.
     */
    private Activity activity;
    private List<CommentEntity> comments;

    private static final String TAG = CommentListAdapter.class.getSimpleName();
    /**
     * Dereferenced without a null check in click handling and in network callbacks, so it has to
     * be set before the user can interact with the list.
     */
    private CommentActionListener actionListener;

    /**
     * Loaded once per process when the class is first used. Loading is asynchronous, so holders
     * created before it finishes receive the composition on their first like tap instead.
     */
    private static LottieComposition likeAnimation;

    static {
        loadLikeAnimation();
    }

    /**
     * Uses the application context, so no activity is held by the static load. If the listener
     * gets null, likeAnimation stays null and holders simply never get a composition.
     */
    private static void loadLikeAnimation() {
        LottieComposition.Factory.fromAssetFileName(PPQApplication.getAppContext(), "comment_like.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                likeAnimation = composition;
            }
        });
    }

    /**
     * Does not notify observers, so the caller refreshes the list after calling it; until the
     * first call getItemCount reports 0.
     */
    public void setData(List<CommentEntity> comments) {
        this.comments = comments;
    }

    public CommentListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setCommentActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** Whether the user published the video the comment is on (the menu's isAdmin); not known here. */
    protected boolean isAdmin(CommentEntity comment) {
        // Only reaches the menu for the quoted comment, in both onClick and onLongClick;
        // subclasses that know the video owner can override it.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params but not attached, because
        // RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.comment_detail_view_holder_layout, parent, false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Keeps bound holders out of the recycled pool, so per-holder state such as likeAnimating,
        // unlikePending, posted runnables and an expanded text view does not carry over to a
        // different comment.
        holder.setIsRecyclable(false);
        final CommentViewHolder viewHolder = (CommentViewHolder) holder;
        final CommentEntity comment = comments.get(position);
        // Must run before setLiked and setLikeCount, which write into the bound entity as well as
        // updating views.
        viewHolder.bindEntity(comment);
        ImageLoader.loadImage((DraweeView) viewHolder.userIcon, comment.getUserIcon());
        viewHolder.userName.setText(comment.getUserName());
        viewHolder.setLiked(comment.isAgree());
        viewHolder.setLikeCount(comment.getLikeCount());
        viewHolder.publishTimeText.setText(CountFormatter.formatTime(comment.getPublishTime(), comment.getPublishTimeDelta()));
        // Text takes precedence over a picture; when both are absent neither branch runs and the
        // content views keep whatever visibility they already had.
        if (!TextUtils.isEmpty(comment.getContentStr())) {
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.gifImage.setVisibility(View.GONE);
            viewHolder.contentText.setText(comment.getContentStr());
            // Hidden first and only revealed by the posted check below, since the ellipsis state
            // is only known after the text has been laid out.
            viewHolder.showAllButton.setVisibility(View.GONE);
            // Runs after the next layout pass, when getLayout is available; the button is shown
            // only if the last visible line has characters replaced by an ellipsis, i.e. the text
            // is truncated.
            viewHolder.contentText.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = viewHolder.contentText.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                            viewHolder.showAllButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else if (comment.getPicture() != null) {
            viewHolder.contentText.setVisibility(View.GONE);
            viewHolder.gifImage.setVisibility(View.VISIBLE);
            viewHolder.showAllButton.setVisibility(View.GONE);
            // Sizes the view before the GIF starts loading so it occupies its scaled box from the
            // start.
            bindPicture(viewHolder.gifImage, comment.getPicture());
            GifLoader.loadGif(viewHolder.gifImage, comment.getPicture().getUrl(), true);
        }
        // A quoted id of 0 means no quote, hiding the whole reference block.
        if (comment.getQuotedId() == 0) {
            viewHolder.referenceLayout.setVisibility(View.GONE);
        } else {
            viewHolder.referenceLayout.setVisibility(View.VISIBLE);
            // Status 0 shows the quoted content; any other status shows only the deleted notice.
            if (comment.getQuotedStatus() == 0) {
                viewHolder.referenceDeletedText.setVisibility(View.GONE);
                viewHolder.referenceContentLayout.setVisibility(View.VISIBLE);
                viewHolder.referenceUserName.setText(comment.getQuotedUserName());
                viewHolder.referenceTimeText.setText(CountFormatter.formatTime(comment.getQuotedPublishTime(), comment.getQuotedPublishTimeDelta()));
                // Same text-over-picture rule and deferred ellipsis check as the main content,
                // applied to the quoted comment's fields and views.
                if (!TextUtils.isEmpty(comment.getQuotedContentStr())) {
                    viewHolder.referenceContentText.setVisibility(View.VISIBLE);
                    viewHolder.referenceGifImage.setVisibility(View.GONE);
                    viewHolder.referenceContentText.setText(comment.getQuotedContentStr());
                    viewHolder.referenceShowAllButton.setVisibility(View.GONE);
                    viewHolder.referenceContentText.post(new Runnable() {
                        @Override
                        public void run() {
                            Layout layout = viewHolder.referenceContentText.getLayout();
                            if (layout != null) {
                                int lines = layout.getLineCount();
                                if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                                    viewHolder.referenceShowAllButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                } else if (comment.getQuotedPicture() != null) {
                    viewHolder.referenceContentText.setVisibility(View.GONE);
                    viewHolder.referenceGifImage.setVisibility(View.VISIBLE);
                    viewHolder.referenceShowAllButton.setVisibility(View.GONE);
                    bindPicture(viewHolder.referenceGifImage, comment.getQuotedPicture());
                    GifLoader.loadGif(viewHolder.referenceGifImage, comment.getQuotedPicture().getUrl(), true);
                }
            } else {
                viewHolder.referenceDeletedText.setVisibility(View.VISIBLE);
                viewHolder.referenceContentLayout.setVisibility(View.GONE);
            }
        }

        // Only the last item gets the extra bottom margin taken from the dimension resource.
        if (position == (comments.size() - 1)) {
            ((RecyclerView.LayoutParams)viewHolder.rootLayout.getLayoutParams()).bottomMargin = (int)activity.getResources().getDimension(R.dimen.comment_margin_bottom);
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe so the list can be attached before setData is called.
        return comments != null ? comments.size() : 0;
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Set when the user unlikes while the like animation is still within its 500 ms window;
         * the delayed runnable then skips the like request, and no unlike request is sent because
         * none was liked on the server yet.
         */
        private boolean unlikePending = false;
        /**
         * True from animation start until the delayed like runnable runs; toggleLike uses it to
         * choose between cancelling the pending like and sending an unlike request.
         */
        private boolean likeAnimating = false;
        /** Whether likeView has been given likeAnimation. */
        private boolean hasLikeComposition = false;
        /**
         * Shared with the adapter's list, so optimistic like changes made here persist in that
         * list.
         */
        private CommentEntity entity;

        RelativeLayout rootLayout;
        RelativeLayout contentLayout;
        SimpleDraweeView userIcon;
        TextView userName;
        ImageView likeIcon;
        LottieAnimationView likeView;
        TextView likeCountText;
        TextView publishTimeText;
        SimpleDraweeView gifImage;
        TextView contentText;
        TextView showAllButton;

        RelativeLayout referenceLayout;
        TextView referenceDeletedText;
        RelativeLayout referenceContentLayout;
        SimpleDraweeView referenceGifImage;
        TextView referenceUserName;
        TextView referenceTimeText;
        TextView referenceContentText;
        TextView referenceShowAllButton;

        CommentViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.comment_root_rl);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.comment_content_rl);
            // Both the outer content area and the quoted block take click and long-click; onClick
            // and onLongClick dispatch on the view id.
            contentLayout.setOnClickListener(this);
            contentLayout.setOnLongClickListener(this);

            userIcon = (SimpleDraweeView) itemView.findViewById(R.id.user_icon_sdv);
            userIcon.setOnClickListener(this);
            userName = (TextView) itemView.findViewById(R.id.user_name_tv);
            userName.setOnClickListener(this);
            likeIcon = (ImageView) itemView.findViewById(R.id.comment_like_iv);
            likeIcon.setOnClickListener(this);
            likeView = (LottieAnimationView) itemView.findViewById(R.id.comment_like_lav);
            likeView.setOnClickListener(this);
            gifImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_gif);
            referenceGifImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_reference_gif);
            // The listener drives the optimistic like: at start it marks the entity liked and adds
            // one, e.g. a count of 5 becomes 6, then schedules the request.
            likeView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setLiked(true);
                    setLikeCount(entity.getLikeCount() + 1);
                    likeAnimating = true;
                    // The static icon is hidden while the animation plays and restored in
                    // onAnimationEnd.
                    likeIcon.setVisibility(View.GONE);
                    // The like request is sent after a short delay, unless the user unliked meanwhile.
                    likeView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            likeAnimating = false;
                            // If the user unliked during the window, the state was already rolled
                            // back by toggleLike and nothing is sent.
                            if (!unlikePending) {
                                PingbackBuilder builder = StatisticsTracker.getInstance()
                                        .createPingback("act")
                                        .setType("20")
                                        .setRseat("cmnt_like");
                                // Comment type reflects the bound comment: text first, otherwise
                                // picture, and left unset when it has neither.
                                if (!TextUtils.isEmpty(entity.getContentStr())) {
                                    builder.setCommentType("text");
                                } else if (entity.getPicture() != null) {
                                    builder.setCommentType("dmpic");
                                }
                                builder.send();
                                CommentApi.praiseComment(entity.getCommentId(), new Listener<ApiResponse>() {
                                    @Override
                                    public void onResponse(ApiResponse response) {
                                        // Failure reverts the optimistic change, e.g. 6 back to 5
                                        // and the icon to normal.
                                        if (!response.isSuccess()) {
                                            setLiked(false);
                                            setLikeCount(entity.getLikeCount() - 1);
                                            // The toast is suppressed once the hosting panel is
                                            // gone, since the callback can arrive after it closes.
                                            if (!actionListener.isPanelDestroyed()) {
                                                ToastUtils.show(activity, R.string.ppq_comment_like_failed, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(NetworkError error) {
                                        setLiked(false);
                                        setLikeCount(entity.getLikeCount() - 1);
                                        if (!actionListener.isPanelDestroyed()) {
                                            ToastUtils.show(activity, R.string.ppq_comment_like_failed, Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            }
                        }
                    }, 500);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Returns to the static icon, which setLiked(true) has already switched to the
                    // active drawable.
                    likeIcon.setVisibility(View.VISIBLE);
                    likeView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            likeCountText = (TextView) itemView.findViewById(R.id.comment_like_count_tv);
            publishTimeText = (TextView) itemView.findViewById(R.id.comment_publish_time_tv);
            contentText = (TextView) itemView.findViewById(R.id.comment_content_tv);
            showAllButton = (TextView) itemView.findViewById(R.id.show_all_content_tv);
            showAllButton.setOnClickListener(this);

            referenceLayout = (RelativeLayout) itemView.findViewById(R.id.reference_comment_rl);
            referenceDeletedText = (TextView) itemView.findViewById(R.id.reference_comment_deleted_tv);
            referenceContentLayout = (RelativeLayout) itemView.findViewById(R.id.reference_comment_content_exist_rl);
            referenceContentLayout.setOnClickListener(this);
            referenceContentLayout.setOnLongClickListener(this);
            referenceUserName = (TextView) itemView.findViewById(R.id.reference_user_name_tv);
            referenceUserName.setOnClickListener(this);
            referenceTimeText = (TextView) itemView.findViewById(R.id.reference_comment_time_tv);
            referenceContentText = (TextView) itemView.findViewById(R.id.reference_comment_content_tv);
            referenceShowAllButton = (TextView) itemView.findViewById(R.id.reference_comment_show_all_content_tv);
            referenceShowAllButton.setOnClickListener(this);

            // Holders created before the composition has loaded get it in toggleLike instead.
            if (likeAnimation != null) {
                likeView.setComposition(likeAnimation);
                hasLikeComposition = true;
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.user_icon_sdv || id == R.id.user_name_tv) {
                // The tapped view decides the reported seat; both then open the same author
                // profile.
                String rseat = v.getId() == R.id.user_icon_sdv ? "cmnt_avtr" : "cmnt_nknm";
                PingbackBuilder builder = StatisticsTracker.getInstance()
                        .createPingback("act")
                        .setType("20")
                        .setRseat(rseat);
                if (!TextUtils.isEmpty(entity.getContentStr())) {
                    builder.setCommentType("text");
                } else if (entity.getPicture() != null) {
                    builder.setCommentType("dmpic");
                }
                builder.send();
                ProfileNavigator.openProfile(activity, true, String.valueOf(entity.getUid()),
                        "from_source_player_page");
            } else if (id == R.id.comment_like_iv || id == R.id.comment_like_lav) {
                // Logged-out users are sent through phone login first, and the like toggles only
                // if login succeeds.
                if (!LoginManager.isLogin()) {
                    PhoneLoginLauncher.login(activity, new PhoneLoginLauncher.LoginCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                toggleLike();
                            }
                        }
                    });
                } else {
                    toggleLike();
                }
            } else if (id == R.id.show_all_content_tv) {
                // Each show-all button expands or collapses only its own text view.
                toggleContentExpanded(contentText, showAllButton);
            } else if (id == R.id.reference_comment_show_all_content_tv) {
                toggleContentExpanded(referenceContentText, referenceShowAllButton);
            } else if (id == R.id.comment_content_rl) {
                PingbackBuilder builder = StatisticsTracker.getInstance()
                        .createPingback("act")
                        .setType("20")
                        .setRseat("cmnt_ctnt_sp");
                if (!TextUtils.isEmpty(entity.getContentStr())) {
                    builder.setCommentType("text");
                } else if (entity.getPicture() != null) {
                    builder.setCommentType("dmpic");
                }
                builder.send();
                // The user's own comment opens the menu with both flags false; anyone else's
                // comment opens a reply instead.
                if (String.valueOf(entity.getUid()).equals(LoginManager.getUserId())) {
                    CommentMenuDialog menuDialog = new CommentMenuDialog(activity);
                    menuDialog.setListener(actionListener);
                    menuDialog.setComment(entity, false, false);
                    menuDialog.show();
                } else {
                    actionListener.onReplyComment(entity, false);
                }
            } else if (id == R.id.reference_comment_content_exist_rl) {
                // The reported comment type still describes the outer comment, not the quoted one.
                PingbackBuilder builder = StatisticsTracker.getInstance()
                        .createPingback("act")
                        .setType("20")
                        .setRseat("cmnt_org_sp");
                if (!TextUtils.isEmpty(entity.getContentStr())) {
                    builder.setCommentType("text");
                } else if (entity.getPicture() != null) {
                    builder.setCommentType("dmpic");
                }
                builder.send();
                // Ownership here is judged by the quoted author's id, not the outer comment's.
                if (String.valueOf(entity.getQuotedUid()).equals(LoginManager.getUserId())) {
                    CommentMenuDialog menuDialog = new CommentMenuDialog(activity);
                    menuDialog.setListener(actionListener);
                    // true here, as in onReplyComment(entity, true) below, is used for taps on the quoted
                    // comment.
                    menuDialog.setComment(entity, true, isAdmin(entity));
                    menuDialog.show();
                } else {
                    actionListener.onReplyComment(entity, true);
                }
            }
        }

        /**
         * Reads the current state from the entity, which setLiked keeps in step with the icon, so
         * repeated taps alternate. Unlike is applied locally at once; the request is only sent
         * when no like is still pending.
         */
        private void toggleLike() {
            if (entity.isAgree()) {
                // Cancels any running animation and shows the normal icon before deciding whether
                // a request is needed.
                setLiked(false);
                setLikeCount(entity.getLikeCount() - 1);
                if (likeAnimating) {
                    // Like tapped then unliked within 500 ms: count goes 5 to 6 and back to 5, and
                    // no request is made in either direction.
                    unlikePending = true;
                } else {
                    PingbackBuilder builder = StatisticsTracker.getInstance()
                            .createPingback("act")
                            .setType("20")
                            .setRseat("cmnt_unlike");
                    if (!TextUtils.isEmpty(entity.getContentStr())) {
                        builder.setCommentType("text");
                    } else if (entity.getPicture() != null) {
                        builder.setCommentType("dmpic");
                    }
                    builder.send();
                    CommentApi.cancelPraiseComment(entity.getCommentId(), new Listener<ApiResponse>() {
                        @Override
                        public void onResponse(ApiResponse response) {
                            // A failed unlike restores the liked state and the count, e.g. 4 back
                            // to 5.
                            if (!response.isSuccess()) {
                                setLiked(true);
                                setLikeCount(entity.getLikeCount() + 1);
                                if (!actionListener.isPanelDestroyed()) {
                                    ToastUtils.show(activity, R.string.ppq_comment_cancel_like_failed, Toast.LENGTH_SHORT);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(NetworkError error) {
                            setLiked(true);
                            setLikeCount(entity.getLikeCount() + 1);
                            if (!actionListener.isPanelDestroyed()) {
                                ToastUtils.show(activity, R.string.ppq_comment_cancel_like_failed, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            } else {
                // Clears any earlier cancel so the new delayed runnable will send the like.
                unlikePending = false;
                // Holders created before the composition loaded pick it up here on the first like;
                // if it is still null the view plays without one.
                if (!hasLikeComposition && likeAnimation != null) {
                    likeView.setComposition(likeAnimation);
                    hasLikeComposition = true;
                }
                // Playing triggers onAnimationStart, where the liked state, count and request
                // scheduling happen.
                likeView.setVisibility(View.VISIBLE);
                likeView.playAnimation();
            }
        }

        void bindEntity(CommentEntity _entity) {
            entity = _entity;
        }

        void setLiked(boolean isLiked) {
            // Writes into the shared entity first so later reads by toggleLike and the callbacks
            // see the new state.
            entity.setAgree(isLiked);
            // The liked path only swaps the drawable and leaves visibility to the animation
            // listener; the unliked path also stops and hides the animation view.
            if (isLiked) {
                likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.comment_like_icon_active));
            } else {
                likeView.cancelAnimation();
                likeView.setVisibility(View.GONE);
                likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.comment_like_icon_normal));
                likeIcon.setVisibility(View.VISIBLE);
            }
        }

        void setLikeCount(int count) {
            entity.setLikeCount(count);
            // Zero or negative counts hide the label instead of showing a number.
            if (count > 0) {
                likeCountText.setVisibility(View.VISIBLE);
                likeCountText.setText(CountFormatter.formatCount(count));
            } else {
                likeCountText.setVisibility(View.GONE);
            }
        }

        private void toggleContentExpanded(TextView contentText, TextView showAllButton) {
            // The button's own text is the expanded/collapsed state: showing the show-all string
            // means collapsed, so the view is expanded and the label switches to the omit string.
            if (activity.getString(R.string.ppq_comment_show_all_content).equals(showAllButton.getText().toString())) {
                contentText.setMaxLines(Integer.MAX_VALUE);
                contentText.setEllipsize(null);
                showAllButton.setText(activity.getString(R.string.ppq_comment_omit_content));
            } else {
                // Collapsing goes back to four lines with an end ellipsis.
                contentText.setMaxLines(4);
                contentText.setEllipsize(TextUtils.TruncateAt.END);
                showAllButton.setText(activity.getString(R.string.ppq_comment_show_all_content));
            }
        }

        /**
         * Returning true consumes the long press so the same area's click handler does not also
         * run; any other id returns false.
         */
        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            if (id == R.id.comment_content_rl) {
                PingbackBuilder builder = StatisticsTracker.getInstance()
                        .createPingback("act")
                        .setType("20")
                        .setRseat("cmnt_ctnt_lp");
                if (!TextUtils.isEmpty(entity.getContentStr())) {
                    builder.setCommentType("text");
                } else if (entity.getPicture() != null) {
                    builder.setCommentType("dmpic");
                }
                builder.send();
                CommentMenuDialog menuDialog = new CommentMenuDialog(activity);
                menuDialog.setListener(actionListener);
                // Unlike a short tap, a long press opens the menu whoever wrote the comment.
                menuDialog.setComment(entity, false, false);
                menuDialog.show();
                return true;
            } else if (id == R.id.reference_comment_content_exist_rl) {
                PingbackBuilder builder = StatisticsTracker.getInstance()
                        .createPingback("act")
                        .setType("20")
                        .setRseat("cmnt_org_lp");
                if (!TextUtils.isEmpty(entity.getContentStr())) {
                    builder.setCommentType("text");
                } else if (entity.getPicture() != null) {
                    builder.setCommentType("dmpic");
                }
                builder.send();
                CommentMenuDialog menuDialog = new CommentMenuDialog(activity);
                menuDialog.setListener(actionListener);
                menuDialog.setComment(entity, true, isAdmin(entity));
                menuDialog.show();
                return true;
            }
            return false;
        }
    }

    /**
     * Fits the picture into a fixed box while keeping its aspect ratio; width and height are used
     * as divisors, so both are expected to be positive.
     */
    private void bindPicture(SimpleDraweeView imageView, CommentPictureEntity picture) {
        if (imageView == null || picture == null) {
            return;
        }

        int width;
        int height;
        // Portrait or square pictures get a fixed 140 dp height: 300x600 at density 2 gives height
        // 280 px and width 300*280/600 = 140 px.
        if (picture.getWidth() <= picture.getHeight()) {
            height = ActivityHelper.dipToPx(activity, 140f);
            width = picture.getWidth() * height / picture.getHeight();
        } else {
            // Landscape pictures get a fixed 180 dp width: 800x400 at density 2 gives width 360 px
            // and height 400*360/800 = 180 px.
            width = ActivityHelper.dipToPx(activity, 180f);
            height = picture.getHeight() * width / picture.getWidth();
        }
        // Replaces the view's layout params with plain RelativeLayout params, so any rules or
        // margins set in the layout file are dropped.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }
}
