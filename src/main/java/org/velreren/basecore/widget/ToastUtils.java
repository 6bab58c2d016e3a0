/*
 * Every show overload ends in makeText and then makeToast. makeToast inflates the layout, sets the
 * text and gravity and returns a toast that has not been shown yet. The show overloads skip the
 * call when context or text is null, and makeText always centres the toast with no offset.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.velreren.widget.R;

/**
 * Toasts in the app's own look: a dark rounded box whose text view is R.id.message. The many
 * names are those the callers use; each shows the text (or the string resource) for the given
 * duration, short by default.
 */
public class ToastUtils {

    public static Toast makeToast(Context context, String text, int duration, int gravity, int xOffset, int yOffset) {
        // The toast is built on the application context. The layout is inflated with the caller's
        // context, so that context's theme applies to it.
        Toast toast = new Toast(context.getApplicationContext());
        View view = LayoutInflater.from(context).inflate(R.layout.base_toast, null);
        ((TextView) view.findViewById(R.id.message)).setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    public static Toast makeText(Context context, String text, int duration) {
        return makeToast(context, text, duration, Gravity.CENTER, 0, 0);
    }

    public static void show(Context context, String text, int duration) {
        if (context != null && text != null) {
            makeText(context, text, duration).show();
        }
    }

    public static void show(Context context, int resId, int duration) {
        if (context != null) {
            // The resolved string goes through the String overload, which checks it for null
            // again.
            show(context, context.getString(resId), duration);
        }
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }
}
