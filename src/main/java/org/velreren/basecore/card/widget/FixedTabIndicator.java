/*
 * Lays out tab views side by side in a LinearLayout with equal weights, and hands programmatic
 * selection to the tab's own click handling.
 */
package org.velreren.basecore.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FixedTabIndicator extends LinearLayout implements ITabIndicator {

    protected OnTabSelectedListener tabSelectedListener;
    protected LayoutParams itemParams;

    protected int selectedIndex = -1;

    public FixedTabIndicator(Context context) {
        super(context);
        init(context);
    }

    public FixedTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public FixedTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        // Wrap-content width paired with weight 1 makes tabs added with these params share the
        // spare width equally.
        itemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemParams.weight = 1;
    }

    /**
     * Selection goes through performClick, so the tab's click listener does the real work; only
     * the upper bound is checked, so callers must pass a position of zero or more.
     */
    public void setSelectedTab(int position) {
        if (position != selectedIndex && position < getChildCount()) {
            getChildAt(position).performClick();
        }
    }

    @Override
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }
}
