/*
 * A CombinedTextView variant that always centres its children and reports itself as BUTTON_VIEW.
 * It inherits construction and lazy child creation unchanged.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

public class CombinedButtonView extends CombinedTextView {

    public CombinedButtonView(Context context) {
        super(context);
    }

    public CombinedButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void applyGravity() {
        // Runs from the parent constructor and ignores any meta_gravity read from XML.
        setGravity(Gravity.CENTER);
    }

    @Override
    public TypedView.ViewType getViewType() {
        return ViewType.BUTTON_VIEW;
    }

}
