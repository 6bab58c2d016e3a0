/*
 * Base for lite pages shown as bottom dialogs. onAttach keeps the host as an AccountBaseActivity,
 * and subclasses return createDialog's result from onCreateDialog. The loading and exit helpers
 * all act on that host. Subclasses override onBackPressed, getRequestType and getPageAction to
 * change back handling and the code they request.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * A lite account page: a dialog at the bottom of its host account activity. Back closes the page
 * and its host (exitPage) unless the page says otherwise.
 */
public class LiteBaseFragment extends DialogFragment {

    protected AccountBaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException for any other activity, so every lite page must
        // be attached to an AccountBaseActivity.
        activity = (AccountBaseActivity) context;
    }

    protected Dialog createDialog(View contentView) {
        Dialog dialog = new Dialog(activity, R.style.psdk_lite_dialog);
        dialog.setContentView(contentView);
        // Taps outside do not dismiss, so the page leaves only through its back handling or its
        // own calls, which also decide whether the host closes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Keys other than back go on to the dialog's default handling.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Back's down and up are both consumed, but the page reacts once, on the up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                return true;
            }
        });
        return dialog;
    }

    protected void onBackPressed() {
        exitPage();
    }

    /** Closes this page and its host. */
    protected void exitPage() {
        // Allowing state loss lets this run from callbacks, such as network results, that may
        // arrive after the host saved its state. The host is then finished as well.
        dismissAllowingStateLoss();
        activity.finish();
    }

    protected void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
    }

    protected void hideLoading() {
        activity.dismissLoadingBar();
    }

    /** Hides the loading bar and the keyboard of view. */
    protected void hideLoading(View view) {
        hideLoading();
        // Hiding the keyboard needs the view's window token, so the view passed in must still be
        // attached.
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The type of verification code the page asks for: 4, a login code. */
    protected int getRequestType() {
        return 4;
    }

    /** The account action the page's code serves, handed on to the pages after it. */
    protected int getPageAction() {
        return 0;
    }
}
