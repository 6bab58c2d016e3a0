/*
 * Two static styling helpers: one sets up an activity's status bar through StatusBarHelper, the
 * other paints a view's background with the page background color.
 */
package org.velreren.android.video.ui.account.view;

import android.app.Activity;
import android.view.View;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.uiutils.StatusBarHelper;

/**
 * The account pages' look: the status bar of a full page, the background of a page's view.
 */
public class AccountViewUtils {

    public static void setStatusBar(Activity activity) {
        StatusBarHelper.with(activity).init();
    }

    public static void applyStyle(View rootView) {
        rootView.setBackgroundResource(R.color.psdk_page_background);
    }
}
