/*
 * Connects a nickname field to an EditInfoListener. The owner assigns the four public views and
 * then calls init, which hides the used hint and reports focus and every text change. The saved
 * flag is only stored and read back for the owner.
 */
package org.velreren.android.video.ui.account.lite.info.page.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.video.ui.account.editinfo.EditInfoListener;

/**
 * The nickname field of the profile pages with its counter ("n/30"), clear button and "already
 * used" hint. A nickname of 4 to 30 chars is reported to the listener as typed, others as invalid.
 */
public class NicknameEditHolder {

    /**
     * These views are set by the owning page, and all four must be assigned before init, or it
     * fails on a null view.
     */
    public EditText nicknameEdit;
    public TextView countView;
    public ImageView deleteView;
    public TextView nameUsedView;

    private final EditInfoListener listener;
    private boolean saved;

    public NicknameEditHolder(Activity activity, EditInfoListener listener) {
        this.listener = listener;
    }

    public void init() {
        nameUsedView.setVisibility(View.GONE);
        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus is reported; losing focus is not.
                    listener.onEditStarted();
                }
            }
        });
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Any edit hides the already-used hint again.
                nameUsedView.setVisibility(View.GONE);
                countView.setText(length + "/30");
                // Empty text hides the counter and clear button with INVISIBLE, so they keep their
                // space in the layout.
                countView.setVisibility(length == 0 ? View.INVISIBLE : View.VISIBLE);
                deleteView.setVisibility(length == 0 ? View.INVISIBLE : View.VISIBLE);
                // The length counts chars. For example, 3 goes to onNicknameInvalid, 4 and 30 go
                // to onTextChanged, and 31 is invalid again. Empty text is also reported as
                // invalid.
                if (length >= 4 && length <= 30) {
                    listener.onTextChanged(s.toString());
                } else {
                    listener.onNicknameInvalid(s.toString());
                }
            }
        });
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
