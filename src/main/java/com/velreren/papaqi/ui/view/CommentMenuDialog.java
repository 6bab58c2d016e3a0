/*
 * Shows an action menu for one comment (reply, copy, delete, report, cancel) and carries out the
 * chosen action. Callers must call setComment, and setListener before reply or delete can be
 * tapped, before the dialog is first shown, because setupViews reads the comment in onCreate to
 * decide which items appear. Which items are visible depends on whether the author id matches the
 * logged-in user, whether the item is a reply, the admin flag, and a cloud-control switch for
 * replying. Each click sends a statistics pingback, then copies text, hands the comment to the
 * listener, or opens CommentReportDialog (after login if needed), and finally dismisses the menu.
 */
package com.velreren.papaqi.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velreren.papaqi.R;
import com.velreren.papaqi.cloudcontrol.CloudControlConfig;
import com.velreren.papaqi.http.entity.CommentEntity;
import com.velreren.papaqi.login.LoginManager;
import com.velreren.papaqi.login.helper.PhoneLoginLauncher;
import com.velreren.papaqi.statistics.StatisticsTracker;
import com.velreren.papaqi.statistics.event.PingbackBuilder;
import com.velreren.papaqi.ui.listener.CommentActionListener;
import org.velreren.basecore.widget.ToastUtils;

public class CommentMenuDialog extends AlertDialog implements View.OnClickListener {
    private TextView replyView;
    private TextView copyView;
    private TextView deleteView;
    private TextView reportView;
    private TextView cancelView;

    private CommentEntity comment;
    /**
     * Kept for the clipboard service, toasts, the login launcher and the report dialog, all of
     * which need the host activity.
     */
    private Activity activity;
    private CommentActionListener listener;
    /**
     * When true, the author id, the copied text and the id passed on to reporting come from the
     * quoted fields instead of the top-level ones.
     */
    private boolean isReply = false; //是否为子评论
    /**
     * Only consulted when the comment is the current user's own reply, where it decides whether
     * delete is offered.
     */
    private boolean isAdmin = false; //是否为视频发布者

    public CommentMenuDialog(@NonNull Activity activity, @StyleRes int theme) {
        super(activity, theme);

        this.activity = activity;
    }

    public CommentMenuDialog(@NonNull Activity activity) {
        this(activity, 0);
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the first show: onCreate runs once per instance, so later calls change
     * what onClick acts on but not which items are visible.
     */
    public void setComment(CommentEntity comment, boolean isReply, boolean isAdmin) {
        this.comment = comment;
        this.isReply = isReply;
        this.isAdmin = isAdmin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    /**
     * Description: 设置界面，控件初始化
     */
    private void setupViews() {
        View view = getLayoutInflater().inflate(R.layout.comment_menu_dialog, null);

        replyView = (TextView) view.findViewById(R.id.comment_menu_reply);
        replyView.setOnClickListener(this);
        copyView = (TextView) view.findViewById(R.id.comment_menu_copy);
        copyView.setOnClickListener(this);
        deleteView = (TextView) view.findViewById(R.id.comment_menu_delete);
        deleteView.setOnClickListener(this);
        reportView = (TextView) view.findViewById(R.id.comment_menu_report);
        reportView.setOnClickListener(this);
        cancelView = (TextView) view.findViewById(R.id.comment_menu_cancel);
        cancelView.setOnClickListener(this);

        // The id is compared as a string, so a uid of 12345 matches a login id of "12345".
        long userId = isReply ? comment.getQuotedUid() : comment.getUid();
        // Non-empty text shows copy; no text but a picture hides it; with neither, copy keeps the
        // layout's own visibility.
        if (!TextUtils.isEmpty(comment.getContentStr())) {  //为文本类型
            copyView.setVisibility(View.VISIBLE);
        } else if (comment.getPicture() != null) {  //可能是弹幕类型, copy不显示
            copyView.setVisibility(View.GONE);
        }
        //自己的评论
        if (String.valueOf(userId).equals(LoginManager.getUserId())) {
            replyView.setVisibility(View.GONE);
            if (isReply) {
                if (isAdmin) {  //如果是子评论，且为视频发布者
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }
            } else {
                deleteView.setVisibility(View.VISIBLE);
            }
            reportView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
            // For other users' comments, reply is offered only when the cloud-control switch
            // allows it.
            if (CloudControlConfig.INSTANCE.isReplyEnabled()){
                replyView.setVisibility(View.VISIBLE);
            } else {
                replyView.setVisibility(View.GONE);
            }
        }

        super.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // The cancel item has no branch here and only reaches the dismiss at the end.
        int id = v.getId();
        if (id == R.id.comment_menu_reply) {
            PingbackBuilder pingbackBuilder = StatisticsTracker.obtain()
                    .setBusiness("act")
                    .setType("20")
                    .setRseat("cmnt_slc_rply");
            // Tags the pingback "text" when there is text, otherwise "dmpic" when there is a
            // picture; with neither, no comment type is set.
            if (!TextUtils.isEmpty(comment.getContentStr())) { //为文本类型
                pingbackBuilder.setCommentType("text");
            } else if (comment.getPicture() != null) {  //可能是弹幕类型
                pingbackBuilder.setCommentType("dmpic");
            }
            pingbackBuilder.send();
            listener.onReplyComment(comment, isReply);
        } else if (id == R.id.comment_menu_copy) {
            StatisticsTracker.obtain()
                    .setBusiness("act")
                    .setType("20")
                    .setRseat("cmnt_slc_copy")
                    .send();

            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the quoted text for replies and the comment's own text otherwise, so it
            // matches the author check in setupViews.
            ClipData cd = ClipData.newPlainText("miho_comment", isReply ? comment.getQuotedContentStr() : comment.getContentStr());
            clipboardManager.setPrimaryClip(cd);
            ToastUtils.show(activity, R.string.ppq_comment_copy_success, 0);
        } else if (id == R.id.comment_menu_report) {
            PingbackBuilder pingbackBuilder = StatisticsTracker.obtain()
                    .setBusiness("act")
                    .setType("20")
                    .setRseat("cmnt_slc_rpt");
            if (!TextUtils.isEmpty(comment.getContentStr())) { //为文本类型
                pingbackBuilder.setCommentType("text");
            } else if (comment.getPicture() != null) {  //可能是弹幕类型
                pingbackBuilder.setCommentType("dmpic");
            }
            pingbackBuilder.send();
            // A logged-out user goes through phone login first, and the report dialog opens only
            // if login succeeds. The menu is dismissed straight away either way, so the callback
            // runs after dismissal.
            if (!LoginManager.isLogin()) {
                PhoneLoginLauncher.login(activity, new PhoneLoginLauncher.LoginCallback() {
                    @Override
                    public void onResult(boolean isLogin) {
                        if (isLogin) {
                            showReportDialog();
                        }
                    }
                });
            } else {
                showReportDialog();
            }
        } else if (id == R.id.comment_menu_delete) {
            PingbackBuilder pingbackBuilder = StatisticsTracker.obtain()
                    .setBusiness("act")
                    .setType("20")
                    .setRseat("cmnt_slc_del");
            if (!TextUtils.isEmpty(comment.getContentStr())) { //为文本类型
                pingbackBuilder.setCommentType("text");
            } else if (comment.getPicture() != null) {  //可能是弹幕类型
                pingbackBuilder.setCommentType("dmpic");
            }
            pingbackBuilder.send();
            listener.onDeleteComment(comment, isReply);
        }
        // Runs for every click, including cancel and any unmatched id.
        dismiss();
    }

    /**
     * Creates a new report dialog for the same comment and reply flag, attached to the activity
     * rather than to this dismissed menu.
     */
    private void showReportDialog() {
        CommentReportDialog dialog = new CommentReportDialog(activity);
        dialog.setComment(comment, isReply);
        dialog.show();
    }
}
