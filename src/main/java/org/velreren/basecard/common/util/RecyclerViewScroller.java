/*
 * Scrolls the RecyclerView that directly contains a given child by a pixel distance, using
 * smoothScrollBy on the vertical axis.
 */
package org.velreren.basecard.common.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

public class RecyclerViewScroller {
    /**
     * Acts only on a negative adjustment and negates it, so -120 becomes smoothScrollBy(0, 120).
     */
    public static void scrollRecyclerViewBy(final View child, final int yAdjustment) {
        if (yAdjustment < 0) {
            smoothScrollRecyclerViewBy(child, -yAdjustment);
        }
    }

    /**
     * Returns silently for a null child or a parent that is not a RecyclerView.
     */
    public static void smoothScrollRecyclerViewBy(final View child, final int yAdjustment) {
        if (child == null) {
            return;
        }
        ViewParent recyclerView = child.getParent();
        if (recyclerView instanceof RecyclerView) {
            ((RecyclerView) recyclerView).smoothScrollBy(0, yAdjustment);
        }
    }
}
