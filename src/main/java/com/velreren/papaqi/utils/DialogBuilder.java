/*
 * A builder that keeps settings in fields and applies them all in show. show creates an
 * AlertDialog, places each button text in one of the three standard button slots, shows the
 * dialog, then styles the buttons. The DialogClickListener gets the button's index, not the slot
 * constant, so callers match on the position in the texts they gave.
 */
package com.velreren.papaqi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * The app's confirm dialog: a message, an optional title and up to three buttons, each with its
 * own colour and weight, laid out left to right in the order given. The listener gets the index of
 * the button pressed; any button closes the dialog.
 */
public class DialogBuilder {

    public interface DialogClickListener {
        void onClick(Context context, int which);
    }

    public static class Builder {
        /**
         * Slot order for the first to the last of three buttons; fewer buttons take the tail of
         * this array.
         */
        private static final int[] SLOTS = {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_POSITIVE};

        private boolean cancelable = true;
        private boolean showTitle;
        private boolean fullScreen;
        private boolean immersive;
        private String title;
        private String message;
        /**
         * Empty by default, so a dialog built without texts has no buttons.
         */
        private String[] buttonTexts = new String[0];
        private int[] buttonColors;
        private boolean[] buttonBold;
        private DialogClickListener listener;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonTexts(String[] texts) {
            this.buttonTexts = texts;
            return this;
        }

        public Builder setButtonColors(int[] colors) {
            this.buttonColors = colors;
            return this;
        }

        public Builder setButtonBold(boolean[] bold) {
            this.buttonBold = bold;
            return this;
        }

        /** The dialog hides the status bar, as on the full-screen editor. */
        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        /** The navigation bar stays hidden while the dialog shows. */
        public Builder setImmersive(boolean immersive) {
            this.immersive = immersive;
            return this;
        }

        public Builder setOnClickListener(DialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** Buttons fill the rightmost slots, so with two the first is on the left. */
        private int slot(int index) {
            // Example: with two texts, index 0 maps to SLOTS[3 - 2 + 0], the negative slot, and
            // index 1 to the positive slot; one text alone takes the positive slot.
            return SLOTS[SLOTS.length - buttonTexts.length + index];
        }

        public AlertDialog show(final Context context) {
            // Message and cancelable are always applied; the title only when showTitle is set, so
            // setTitle alone shows nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable);
            if (showTitle) {
                builder.setTitle(title);
            }
            // At most three buttons, one per slot.
            int count = Math.min(buttonTexts.length, SLOTS.length);
            for (int i = 0; i < count; i++) {
                // Each click listener captures its own copy, so it reports its own index rather
                // than the loop's last value.
                final int which = i;
                DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        if (listener != null) {
                            // Passes the context given to show and the index in the order given;
                            // the dialog then closes, as AlertDialog does for its standard
                            // buttons.
                            listener.onClick(context, which);
                        }
                    }
                };
                if (slot(i) == DialogInterface.BUTTON_POSITIVE) {
                    builder.setPositiveButton(buttonTexts[i], click);
                } else if (slot(i) == DialogInterface.BUTTON_NEGATIVE) {
                    builder.setNegativeButton(buttonTexts[i], click);
                } else {
                    builder.setNeutralButton(buttonTexts[i], click);
                }
            }
            AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            // Window flags go on before show, so the first frame already hides the status bar.
            if (window != null && fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (window != null && immersive) {
                // Hides the navigation bar; sticky immersive lets a swipe show it briefly before
                // it hides again.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            // Buttons only exist once the dialog has been shown, so colour and weight are set
            // after this line.
            dialog.show();
            for (int i = 0; i < count; i++) {
                // Null when that slot has no button, which is skipped.
                Button button = dialog.getButton(slot(i));
                if (button == null) {
                    continue;
                }
                // The colour and bold arrays may be shorter than the texts; buttons past their end
                // keep the default look.
                if (buttonColors != null && i < buttonColors.length) {
                    button.setTextColor(buttonColors[i]);
                }
                if (buttonBold != null && i < buttonBold.length) {
                    button.setTypeface(null, buttonBold[i] ? Typeface.BOLD : Typeface.NORMAL);
                }
            }
            return dialog;
        }
    }
}
