/*
 * Shows a report menu for one feed video. Six reason items map to numeric report types 1 to 6,
 * which are sent with the video id through FeedVideoReportApi.reportVideo, and a separate cancel
 * item only closes the dialog. The outcome is shown as a toast for success, server failure or
 * network error, using the context given at construction, because the dialog is already dismissed
 * when the callback runs.
 */
package com.velreren.papaqi.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velreren.papaqi.R;
import com.velreren.papaqi.http.comment.FeedVideoReportApi;
import com.velreren.papaqi.http.entity.ApiResponse;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;

public class FeedVideoReportDialog extends AlertDialog implements View.OnClickListener {
    private TextView reportAbuseView;
    private TextView reportObsceneView;
    private TextView reportBusinessView;
    private TextView reportPoliticalView;
    private TextView reportCheatView;
    private TextView reportOtherView;
    private TextView reportCancelView;

    private Context context;
    private long videoId;


    /**
     * The video id is fixed here; a different video needs a new dialog.
     */
    public FeedVideoReportDialog(Context context, long videoId) {
        super(context);

        this.context = context;
        this.videoId = videoId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    /**
     * Description: 设置界面，控件初始化
     */
    private void setupViews() {
        View view = getLayoutInflater().inflate(R.layout.ppq_feed_video_report_dialog, null);

        reportAbuseView = (TextView) view.findViewById(R.id.feed_video_report_abuse);
        reportAbuseView.setOnClickListener(this);
        reportObsceneView = (TextView) view.findViewById(R.id.feed_video_report_obscene_info);
        reportObsceneView.setOnClickListener(this);
        reportBusinessView = (TextView) view.findViewById(R.id.feed_video_report_business_info);
        reportBusinessView.setOnClickListener(this);
        reportPoliticalView = (TextView) view.findViewById(R.id.feed_video_report_political_info);
        reportPoliticalView.setOnClickListener(this);
        reportCheatView = (TextView) view.findViewById(R.id.feed_video_report_cheat);
        reportCheatView.setOnClickListener(this);
        reportOtherView = (TextView) view.findViewById(R.id.feed_video_report_other);
        reportOtherView.setOnClickListener(this);

        // Cancel gets its own listener below instead of this class, so cancel clicks never reach
        // onClick and never send a report.
        reportCancelView = (TextView) view.findViewById(R.id.feed_video_report_cancel);

        super.setContentView(view);

        reportCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Codes by item: abuse 1, obscene 2, business 3, political 4, cheat 5, other 6. The cases
        // are listed in a different order from the codes. An unmatched id leaves the type at 0 and
        // skips dismiss, but the request below is still sent.
        int reportByType = 0;
        switch (v.getId()) {
            case R.id.feed_video_report_abuse:
                reportByType = 1;
                dismiss();
                break;
            case R.id.feed_video_report_business_info:
                reportByType = 3;
                dismiss();
                break;
            case R.id.feed_video_report_cheat:
                reportByType = 5;
                dismiss();
                break;
            case R.id.feed_video_report_obscene_info:
                reportByType = 2;
                dismiss();
                break;
            case R.id.feed_video_report_other:
                reportByType = 6;
                dismiss();
                break;
            case R.id.feed_video_report_political_info:
                reportByType = 4;
                dismiss();
                break;
        }

        // Sent after the switch, so the dialog is normally dismissed before any response arrives;
        // the toasts use the stored context for that reason.
        FeedVideoReportApi.reportVideo(videoId, reportByType, new Listener() {
            @Override
            public void onResponse(Object response) {
                onReportResult((ApiResponse) response);
            }

            // Reuses the comment-report strings, so video and comment reports show the same
            // success and failure messages.
            public void onReportResult(ApiResponse response) {
                if (response.isSuccess()) {
                    ToastUtils.show(context, R.string.ppq_comment_report_success, 0);
                } else {
                    ToastUtils.show(context, R.string.ppq_comment_report_fail, 0);
                }
            }


            @Override
            public void onErrorResponse(NetworkError error) {
                ToastUtils.show(context, R.string.ppq_comment_report_network_problem, 0);
            }
        });

    }
}
