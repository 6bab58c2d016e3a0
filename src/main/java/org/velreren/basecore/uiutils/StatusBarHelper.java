/*
 * Keeps one helper per Activity in a static map, so with() returns the same helper until destroy()
 * removes it. A caller sets the placeholder view id, then calls init(). On Android 5.0 and later,
 * init() makes the bar transparent and lets content draw beneath it, then sizes the placeholder to
 * the bar's height.
 */
package org.velreren.basecore.uiutils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.WeakHashMap;

/**
 * Lays an activity's content under a transparent status bar; a view named by statusBarView()
 * is sized to the bar's height to stand in its place. One helper per activity, until destroy().
 */
public class StatusBarHelper {

    /**
     * WeakHashMap isn't thread-safe, so with() and destroy() both lock on the class.
     */
    private static final WeakHashMap<Activity, StatusBarHelper> helpers = new WeakHashMap<>();
    private final Activity activity;
    private int statusBarViewId;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static synchronized StatusBarHelper with(Activity activity) {
        StatusBarHelper helper = helpers.get(activity);
        if (helper == null) {
            helper = new StatusBarHelper(activity);
            helpers.put(activity, helper);
        }
        return helper;
    }

    public StatusBarHelper statusBarView(int viewId) {
        statusBarViewId = viewId;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // Clearing the translucent flag and adding the bar-background flag is what lets
            // setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            // ORs into the current flags so ones set earlier, such as the light-bar flag, survive.
            // LAYOUT_FULLSCREEN puts content under the bar and LAYOUT_STABLE keeps the insets
            // steady.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Id 0 means no placeholder was set. A missing view, or one without layout params, is
        // skipped. Below 5.0 the placeholder is still resized.
        View bar = statusBarViewId == 0 ? null : activity.findViewById(statusBarViewId);
        if (bar != null) {
            ViewGroup.LayoutParams lp = bar.getLayoutParams();
            if (lp != null) {
                lp.height = UIUtils.getStatusBarHeight(activity);
                bar.setLayoutParams(lp);
            }
        }
    }

    /** Dark status bar text and icons, for light backgrounds (Android 6.0 and later). */
    public void setDarkFont(boolean dark) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Sets or clears just the one bit and leaves every other visibility flag as it was.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public void destroy() {
        synchronized (StatusBarHelper.class) {
            helpers.remove(activity);
        }
    }
}
