/*
 * Builds a dialog from one layout. The Builder collects texts, a content view, button listeners
 * and cancel settings. create inflates the layout, fills or hides each part, and wires the buttons
 * to dismiss the dialog. show and showDialog are create followed by Dialog.show, and each create
 * call makes a new dialog.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.velreren.widget.R;

/**
 * The app's dialog: a title, a message or a content view, and up to two buttons (negative
 * "cancel_btn", positive "confirm_btn"). A button click calls its listener, then closes the dialog.
 * Built with {@link Builder}; it also serves the callers that named it CommonDialog or PromptDialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.BaseCustomDialog);
    }

    public static class Builder {
        private final Activity activity;
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean cancelable = true;

        /**
         * The activity supplies the strings for the resource-id setters and is the context that
         * the dialog and its layout are built with.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(int resId) {
            return setTitle(activity.getString(resId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(activity.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(activity.getString(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(activity.getString(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * This listener fires only on a cancel, such as a back press or an outside touch. Button
         * clicks dismiss the dialog, so they reach the dismiss listener instead.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Defaults to true; false stops back presses and outside touches from cancelling the
         * dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(activity);
            // Inflated without a parent, so the root's own layout attributes are not applied.
            View root = LayoutInflater.from(activity).inflate(R.layout.base_custom_dialog, null);
            bindText((TextView) root.findViewById(R.id.custom_dialog_title), title);
            bindText((TextView) root.findViewById(R.id.custom_dialog_message), message);
            if (contentView != null) {
                // addView would throw for a view that still has another parent, so it is detached
                // first. A content view reused across create calls therefore moves to the newest
                // dialog.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                ((FrameLayout) root.findViewById(R.id.custom_dialog_content)).addView(contentView);
            }
            // A button with no text is hidden even when it has a listener, so each button needs
            // text to appear.
            bindButton(dialog, (TextView) root.findViewById(R.id.confirm_btn), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) root.findViewById(R.id.cancel_btn), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(root);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public Dialog showDialog() {
            // Returns the same dialog as show, typed as Dialog.
            return show();
        }

        private static void bindText(TextView view, CharSequence text) {
            view.setText(text);
            // Null or empty text hides the view with GONE, so it takes no space in the layout.
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }

        private static void bindButton(final Dialog dialog, TextView button, CharSequence text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            bindText(button, text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE,
                        // matching DialogInterface's own button callbacks.
                        listener.onClick(dialog, which);
                    }
                    // Dismissal follows every click, so a listener cannot keep the dialog open.
                    dialog.dismiss();
                }
            });
        }
    }
}
