/*
 * Lets a listener intercept the back key before the input method handles it. Only the key release
 * is offered, and the listener's answer decides whether the event is used up.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** An edit field that tells its listener when the back key is pressed while the keyboard is up. */
public class KeyBackEditText extends EditText {

    public interface OnEditTextImeBackListener {
        /** Returns true when it handled the back key. */
        boolean onImeBack();
    }

    /**
     * When this is null, back key handling is the default one.
     */
    private OnEditTextImeBackListener imeBackListener;

    public KeyBackEditText(Context context) {
        super(context);
    }

    public KeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEditTextImeBackListener(OnEditTextImeBackListener listener) {
        this.imeBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme runs before the keyboard sees the key. Only ACTION_UP is offered to the
        // listener, and the matching ACTION_DOWN always takes the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && imeBackListener != null && imeBackListener.onImeBack()) {
            return true;
        }
        // When the listener returns false, or is absent, the key goes on as usual, so the keyboard
        // closes as it normally would.
        return super.onKeyPreIme(keyCode, event);
    }
}
