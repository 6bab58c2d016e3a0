/*
 * Pairs a child view with a flag that records whether it has already been moved.
 */
package org.velreren.basecard.common.widget;

import android.view.View;

/** The tag of a child that RelativeRowLayout moves into its shared row, once. */
public class RowItem {
    private final View view;
    private boolean moved;

    public RowItem(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public int getViewId() {
        // With no view, this returns View.NO_ID instead of throwing.
        return view == null ? View.NO_ID : view.getId();
    }

    public boolean isMoved() {
        return moved;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }
}
