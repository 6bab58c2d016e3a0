package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.iqiyi.passportsdk.http.PassportHttp;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;

/**
 * Asks whether to report a login problem; OK opens the passport's feedback page.
 */
public class FeedbackDialog {

    public void show(final Activity activity) {
        // A two-button alert: Cancel only closes it. It keeps no state between calls, so one
        // instance can be shown again and again.
        new AlertDialog.Builder(activity).setMessage(R.string.psdk_feedback_tip)
                .setNegativeButton(R.string.psdk_btn_cancel, null)
                .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The captured activity must still be alive when OK is tapped, since it
                        // starts the web page.
                        PWebViewActivity.start(activity, PassportHttp.HOST + "/pages/feedback");
                    }
                }).show();
    }
}
