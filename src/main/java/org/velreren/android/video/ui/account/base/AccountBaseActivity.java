/*
 * Keeps one lazily created LoadingDialog per activity, reused across calls. It is dismissed in
 * onDestroy, so a passport call still running when the activity ends does not leave it showing on
 * a destroyed window.
 */
package org.velreren.android.video.ui.account.base;

import android.support.v4.app.FragmentActivity;

import org.velreren.basecore.widget.dialog.LoadingDialog;

/**
 * Base of the account activities: the loading bar shown while a passport call runs, and a finish
 * with chosen transition animations.
 */
public class AccountBaseActivity extends FragmentActivity {

    private LoadingDialog loadingBar;

    public void showLoginLoadingBar(String message) {
        if (loadingBar == null) {
            loadingBar = new LoadingDialog(this);
        }
        loadingBar.display(message);
    }

    public void dismissLoadingBar() {
        // Does nothing before the first show or when the dialog is already hidden.
        if (loadingBar != null && loadingBar.isShowing()) {
            loadingBar.dismiss();
        }
    }

    public void finish(int enterAnim, int exitAnim) {
        // overridePendingTransition must follow finish() to replace the default exit animation.
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingBar();
        super.onDestroy();
    }
}
