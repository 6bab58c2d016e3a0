/*
 * Makes an activity's window, or any window, draw under a transparent status bar on Android 5.0
 * and later.
 */
package com.velreren.papaqi.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays a window out under a transparent status bar (Android 5.0 and later; earlier ones keep theirs).
 */
public final class ImmersiveUtils {

    private ImmersiveUtils() {
    }

    public static void applyImmersive(Activity activity) {
        apply(activity.getWindow());
    }

    public static void apply(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Translucent status would overlay its own tint, so it is cleared before the window draws
        // the bar background itself and sets it transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN puts content under the status bar; LAYOUT_STABLE keeps insets steady.
        // This replaces any system UI flags already set.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
