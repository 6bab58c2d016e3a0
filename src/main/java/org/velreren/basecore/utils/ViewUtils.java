/*
 * Hides the soft keyboard for a given view's window, or shows it for the focused view, both
 * through the InputMethodManager service. A null context or view makes them do nothing.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            hideSoftKeyboard(view.getContext(), view);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = context == null || view == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token tells the input method which window's keyboard to close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the keyboard for whatever view has the focus. */
    public static void showSoftKeyboard(Context context) {
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
