/*
 * Sets its own visibility and its text from one count.
 */
package com.velreren.papaqi.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A count of unread messages on a red dot; hidden at 0, "99+" above 99.
 */
public class RedDotWithNumber extends TextView {

    public RedDotWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        setVisibility(number > 0 ? VISIBLE : GONE);
        // The text is set even when the dot is hidden; for example 150 shows 99+, 42 shows 42, and
        // 0 or a negative number hides the dot.
        setText(number > 99 ? "99+" : String.valueOf(number));
    }
}
