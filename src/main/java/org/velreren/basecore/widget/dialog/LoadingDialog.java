/*
 * A Dialog in the BaseCustomDialog style whose layout holds a CircleLoadingView and a TextView.
 * display fills the text and starts the spinner, and dismiss stops the spinner before closing.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.widget.R;

/** A small box with a spinner and a message, shown while something loads. */
public class LoadingDialog extends Dialog {
    private final CircleLoadingView loadingView;
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseCustomDialog);
        setContentView(R.layout.base_loading_dialog);
        loadingView = (CircleLoadingView) findViewById(R.id.loading_dialog_spinner);
        messageView = (TextView) findViewById(R.id.loading_dialog_message);
    }

    /** Shows the dialog with this message (none if empty). */
    public void display(String message) {
        messageView.setText(message);
        // An empty or null message hides the text view, so the box holds only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        show();
        loadingView.startLoading();
    }

    @Override
    public void dismiss() {
        // Dialog.cancel() also goes through dismiss(), so the spinner is stopped whether the
        // dialog is cancelled or dismissed.
        loadingView.stopLoading();
        super.dismiss();
    }
}
