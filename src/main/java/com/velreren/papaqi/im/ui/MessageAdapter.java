package com.velreren.papaqi.im.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.x_imsdk.core.entity.SessionProfile;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;
import com.iqiyi.x_imsdk.core.entity.model.RichTxtModel;
import com.iqiyi.x_imsdk.core.entity.model.RichTxtMsgJump;
import com.iqiyi.x_imsdk.core.util.id.SenderIdUtils;
import com.velreren.papaqi.R;
import com.velreren.papaqi.im.ImSessionHolder;
import com.velreren.papaqi.im.ui.view.RedDotWithNumber;
import com.velreren.papaqi.login.LoginManager;
import com.velreren.papaqi.utils.CollectionUtils;
import com.velreren.papaqi.utils.ImageLoader;
import com.velreren.papaqi.utils.LogUtils;
import com.velreren.papaqi.utils.ProfileNavigator;
import com.velreren.papaqi.utils.router.Router;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The type Message adapter.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    private static final String TAG = MessageAdapter.class.getSimpleName();

    /**
     * Holds chat messages only; the three fixed rows are not in it. It may be null until
     * setMessages is called, which getItemCount treats as empty.
     */
    private ArrayList<CommonMessageEntity> messages;

    /**
     * The activity.
     */
    private Activity activity;

    /**
     * These sessions only supply unread counts for the fixed rows; a null session shows 0.
     */
    private CommonSessionEntity fansSession = null;

    private CommonSessionEntity likeSession = null;

    private CommonSessionEntity commentSession = null;

    /**
     * Instantiates a new Message adapter.
     *
     * @param activity the activity
     */
    public MessageAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets messages.
     *
     * @param messages the messages
     */
    public void setMessages(ArrayList<CommonMessageEntity> messages) {
        // The caller's list is held as given; nothing here notifies the RecyclerView, so the
        // caller must do that.
        this.messages = messages;
    }

    /**
     * Sets fans session.
     *
     * @param fansSession the fans session
     */
    public void setFansSession(CommonSessionEntity fansSession) {
        this.fansSession = fansSession;
    }

    /**
     * Sets like session.
     *
     * @param likeSession the like session
     */
    public void setLikeSession(CommonSessionEntity likeSession) {
        this.likeSession = likeSession;
    }

    /**
     * Sets comment session.
     *
     * @param commentSession the comment session
     */
    public void setCommentSession(CommonSessionEntity commentSession) {
        this.commentSession = commentSession;
    }

    /**
     * 聊天项布局
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;

        TextView contentText;

        TextView senderNameText;

        TextView sendTimeText;

        SimpleDraweeView avatarView;

        /**
         * Instantiates a new Message view holder.
         *
         * @param view the view
         */
        MessageViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rl_message);
            contentText = view.findViewById(R.id.message_content_tv);
            senderNameText = view.findViewById(R.id.tv_message_sender_name);
            sendTimeText = view.findViewById(R.id.tv_message_send_time);
            avatarView = view.findViewById(R.id.sdv_message_user);
        }

    }

    /**
     * 粉丝点赞评论条目
     */
    public class PermanentMessageViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;

        ImageView iconView;

        TextView titleText;

        RedDotWithNumber redDot;

        /**
         * Instantiates a new Permanent message view holder.
         *
         * @param view the view
         */
        PermanentMessageViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rl_fans_likes);
            iconView = view.findViewById(R.id.iv_fans_likes);
            titleText = view.findViewById(R.id.tv_fans_likes);
            redDot = view.findViewById(R.id.red_dot_container);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Types 0, 1 and 3 share the fixed-row layout; every other type, in practice 2, gets the
        // chat layout.
        if (viewType == 0 || viewType == 1 || viewType == 3) {
            // 0-Fans，1-Likes，3-Comments
            View layout = LayoutInflater.from(activity)
                .inflate(R.layout.permanent_message_view_holder_layout, parent, false);
            viewHolder = new PermanentMessageViewHolder(layout);
        } else {
            // 2-Chat items
            View layout = LayoutInflater.from(activity)
                .inflate(R.layout.message_view_holder_layout, parent, false);
            viewHolder = new MessageViewHolder(layout);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 map to fans, likes and comments. Comments use type 3 because 2 is
        // reserved for chat rows, which start at position 3.
        int itemViewType = 2;
        if (position == 0) {
            itemViewType = 0;
        } else if (position == 1) {
            itemViewType = 1;
        } else if (position == 2) {
            itemViewType = 3;
        }
        return itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        LogUtils.debug(TAG, "onBindViewHolder position ", position, ", itemViewType ", itemViewType);
        if (itemViewType == 0) {
            PermanentMessageViewHolder permanentMessageViewHolder = (PermanentMessageViewHolder) holder;
            permanentMessageViewHolder.iconView.setImageDrawable(activity.getResources()
                .getDrawable(R.drawable.icon_fans));
            permanentMessageViewHolder.titleText.setText(activity.getString(R.string.ppq_user_page_fans));
            permanentMessageViewHolder.redDot
                .setNumber(fansSession != null ? fansSession.getUnreadCount() : 0);
            // Only the fans row sets a top margin. Type 0 occurs only at position 0, so the margin
            // stays with that row when holders are recycled.
            RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) permanentMessageViewHolder.rootLayout.getLayoutParams();
            layoutParams.topMargin = (int) activity.getResources()
                .getDimension(R.dimen.miho_message_fans_margin_top);
            permanentMessageViewHolder.rootLayout.setLayoutParams(layoutParams);
            permanentMessageViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileNavigator
                        .openFansPage(activity, LoginManager.getUserId(), 3L);
                }
            });
        } else if (itemViewType == 1) {
            PermanentMessageViewHolder permanentMessageViewHolder = (PermanentMessageViewHolder) holder;
            permanentMessageViewHolder.iconView.setImageDrawable(activity.getResources()
                .getDrawable(R.drawable.icon_like));
            permanentMessageViewHolder.titleText.setText(activity.getString(R.string.ppq_like));
            permanentMessageViewHolder.redDot
                .setNumber(likeSession != null ? likeSession.getUnreadCount() : 0);
            permanentMessageViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileNavigator.openLikePage(activity);
                }
            });
        } else if (itemViewType == 3) {
            PermanentMessageViewHolder permanentMessageViewHolder = (PermanentMessageViewHolder) holder;
            permanentMessageViewHolder.iconView.setImageDrawable(activity.getResources()
                .getDrawable(R.drawable.icon_comment));
            permanentMessageViewHolder.titleText.setText(activity.getString(R.string.ppq_comment));
            permanentMessageViewHolder.redDot
                .setNumber(commentSession != null ? commentSession.getUnreadCount() : 0);
            permanentMessageViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileNavigator.openCommentPage(activity);
                }
            });
        } else if (itemViewType == 2) {
            // Chat rows start after the three fixed rows: position 3 shows messages[0], and
            // position 5 shows messages[2].
            int msgListPosition = position - 3;
            if (CollectionUtils.isEmpty(messages) || msgListPosition < 0) {
                return;
            }
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            CommonMessageEntity messageEntity = messages.get(msgListPosition);
            // 设置背景色
            boolean isRead = messageEntity.isRead();
            messageViewHolder.rootLayout.setBackgroundColor(
                isRead ? activity.getResources()
                        .getColor(android.R.color.transparent)
                    : activity.getResources()
                        .getColor(R.color.unread_message_background));
            messageViewHolder.sendTimeText.setText(
                new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Long.valueOf(messageEntity.getDate())));
            // For system senders, the name and avatar come from the session cache by session id
            // rather than from the message.
            if (SenderIdUtils.isSystemSender(messageEntity.getSenderId())) {
                // 发送者信息取自会话
                SessionProfile sessionInfo = ImSessionHolder.INSTANCE.getSessionCache()
                    .getProfile(messageEntity.getSessionId());
                ImageLoader.loadImage((DraweeView) messageViewHolder.avatarView, sessionInfo.getIcon());
                messageViewHolder.senderNameText.setText(sessionInfo.getNickname());
            } else {
                messageViewHolder.senderNameText.setText(messageEntity.getSenderNick());
            }

            // The badge is loaded only for the one hard-coded uid; for any other uid the avatar is
            // left unchanged.
            showOfficialBadge(messageViewHolder.avatarView, messageEntity.getSenderId());

            // itype 0 is plain text, 7 is rich text with jump links, and -1 shows an error
            // placeholder string.
            if (messageEntity.getItype() == 0) {
                messageViewHolder.contentText.setText(messageEntity.getContent());
            } else if (messageEntity.getItype() == 7) {
                Spannable spannable = new SpannableString(messageEntity.getContent());
                List<RichTxtMsgJump> jumps = ((RichTxtModel) messageEntity.getMediaModel()).getParamArray();
                if (CollectionUtils.isEmpty(jumps)) {
                    return;
                }
                for (final RichTxtMsgJump jump : jumps) {
                    // Each jump covers [location, location + length) of the content, so location 4
                    // with length 3 marks characters 4 to 6. Out-of-range bounds make setSpan
                    // throw IndexOutOfBoundsException.
                    int start = jump.getLocation();
                    int end = start + jump.getLength();
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            new Router()
                                .open(activity, jump.getJump_params());
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Clears the underline flag on the paint, countering the underline that a
                    // ClickableSpan turns on by default.
                    spannable.setSpan(new UnderlineSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Without LinkMovementMethod, taps on ClickableSpan text are not delivered to
                // onClick.
                messageViewHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                messageViewHolder.contentText.setText(spannable);
            } else if (messageEntity.getItype() == -1) {
                messageViewHolder.contentText.setText(activity.getString(R.string.miho_error_message));
            }
        }
    }

    @Override
    public int getItemCount() {
        // 多加3个节点，表示Fans，Likes，Comments条目
        return messages == null ? 3 : messages.size() + 3;
    }

    /**
     * Show official badge.
     *
     * @param iv  the iv
     * @param uid the uid
     */
    public void showOfficialBadge(SimpleDraweeView iv, long uid) {
        // 官方账号
        if (uid == 990020337L) {
            ImageLoader.loadResource(iv, R.drawable.icon_offical);
        }
    }
}
