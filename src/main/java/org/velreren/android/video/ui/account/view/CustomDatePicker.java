/*
 * A DatePicker subclass that has only the XML inflation constructor, so it can be declared in
 * layouts but not built in code from a lone Context.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The birthday page's date picker (spinners with the calendar shown).
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
