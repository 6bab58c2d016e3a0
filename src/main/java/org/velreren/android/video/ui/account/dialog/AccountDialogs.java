/*
 * Every tip ends in the titled show overload: the refusal variant sends a pingback and then shows
 * a tip, and showTipsDialog is that overload with no title. showConfirmDialog is built separately,
 * with its two buttons wired to View listeners.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.utils.PassportStats;

import org.velreren.android.video.ui.account.R;

/**
 * The account pages' alert dialogs: a refusal with its code, a tip with a title, a confirmation
 * with two buttons, a plain tip.
 */
public class AccountDialogs {

    /** A refused request: its message (or the login failure text), counted for rpage with code. */
    public static void show(Activity activity, String msg, String code, String rpage) {
        // A null code is sent as an empty string, so the pingback always carries a value.
        PassportStats.sendPingback(rpage, code == null ? "" : code);
        // Both null and empty messages fall back to the generic login-failure text; no dismiss
        // listener is attached.
        showTipsDialog(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.psdk_login_failure) : msg, null);
    }

    public static void show(Activity activity, String title, String desc, DialogInterface.OnDismissListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(desc)
                .setPositiveButton(R.string.psdk_btn_OK, null).create();
        // Set on the dialog, not on the button, so the listener runs on OK and on any other
        // dismissal; null means none.
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    public static void showTipsDialog(Activity activity, String msg, DialogInterface.OnDismissListener listener) {
        // A null title gives the message-only form.
        show(activity, null, msg, listener);
    }

    /**
     * Both listeners must be non-null, and each is called with a null View, so neither may rely on
     * its argument.
     */
    public static void showConfirmDialog(Activity activity, CharSequence msg, String negativeText,
                                         final View.OnClickListener negative, String positiveText,
                                         final View.OnClickListener positive) {
        new AlertDialog.Builder(activity).setMessage(msg)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        negative.onClick(null);
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positive.onClick(null);
                    }
                }).show();
    }
}
