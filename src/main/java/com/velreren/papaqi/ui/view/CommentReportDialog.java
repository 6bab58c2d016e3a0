/*
 * Lets the user pick one of five reasons for reporting a comment, sends the report through
 * CommentApi.reportComment, and shows a toast for success, server failure or network error.
 * setComment must be called before any click, because onClick reads the comment and reply flag.
 * The dialog dismisses as soon as the request is sent, so the toasts rely on a context held in a
 * static field.
 */
package com.velreren.papaqi.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.velreren.papaqi.R;
import com.velreren.papaqi.http.comment.CommentApi;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.entity.CommentEntity;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;

public class CommentReportDialog extends AlertDialog implements View.OnClickListener {
    private TextView reason1View;
    private TextView reason2View;
    private TextView reason3View;
    private TextView reason4View;
    private TextView reason5View;

    private CommentEntity comment;
    /**
     * Static, so all instances share it. Each constructor overwrites it, and callbacks from an
     * earlier dialog show their toast through the most recently supplied context.
     */
    private static Context appContext;
    private boolean isReply;

    public CommentReportDialog(@NonNull Context context) {
        this(context, 0);
    }

    public CommentReportDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        appContext = context;
    }

    public void setComment(CommentEntity comment, boolean isReply) {
        this.comment = comment;
        this.isReply = isReply;
    }


    /* (non-Javadoc)
    * @see android.app.Dialog#onCreate(android.os.Bundle)
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    /**
     * Description: 设置界面，控件初始化
     */
    private void setupViews() {
        View view = getLayoutInflater().inflate(R.layout.comment_report_dialog, null);

        reason1View = (TextView) view.findViewById(R.id.comment_report_reason1);
        reason1View.setOnClickListener(this);
        reason2View = (TextView) view.findViewById(R.id.comment_report_reason2);
        reason2View.setOnClickListener(this);
        reason3View = (TextView) view.findViewById(R.id.comment_report_reason3);
        reason3View.setOnClickListener(this);
        reason4View = (TextView) view.findViewById(R.id.comment_report_reason4);
        reason4View.setOnClickListener(this);
        reason5View = (TextView) view.findViewById(R.id.comment_report_reason5);
        reason5View.setOnClickListener(this);

        super.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Each reason view maps to a code string sent to the server. The fifth reason sends "5",
        // not "4", so the codes do not follow view order. Any other id leaves the reason empty,
        // and the request is still sent.
        String reason = "";
        int id = v.getId();
        if (id == R.id.comment_report_reason1) {
            reason = "0";
        } else if (id == R.id.comment_report_reason2) {
            reason = "1";
        } else if (id == R.id.comment_report_reason3) {
            reason = "2";
        } else if (id == R.id.comment_report_reason4) {
            reason = "3";
        } else if (id == R.id.comment_report_reason5) {
            reason = "5";
        }

        // For a reply the quoted id is reported, otherwise the comment's own id, matching the flag
        // given to setComment.
        CommentApi.reportComment(isReply ? comment.getQuotedId() : comment.getCommentId(), reason, null, new Listener() {
            @Override
            public void onResponse(Object response) {
                // The response is cast to ApiResponse, and its isSuccess result selects the
                // success or failure toast.
                onReportResult((ApiResponse)response);
            }
            
            public void onReportResult(ApiResponse response) {
                if (response.isSuccess()) {
                    ToastUtils.show(appContext, R.string.ppq_comment_report_success, 0);
                } else {
                    ToastUtils.show(appContext, R.string.ppq_comment_report_fail, 0);
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ToastUtils.show(appContext, R.string.ppq_comment_report_network_problem, 0);
            }
        });

        // Dismisses right after the request is queued; the result toast appears later, once a
        // callback arrives.
        dismiss();
    }
}
