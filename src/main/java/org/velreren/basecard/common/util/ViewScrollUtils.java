/*
 * Scrolls a child's container by an adjustment, choosing the scroller from the direct parent's
 * type. ListView parents go to ListViewScroller with the adapter position; RecyclerView parents go
 * to RecyclerViewScroller, which does not use position.
 */
package org.velreren.basecard.common.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

public class ViewScrollUtils {
    public static void scrollItemBy(final View child, int position,
            final int yAdjustment) {
        ViewParent container = child.getParent();
        // Both scrollers act only on negative adjustments; a parent of any other type is left
        // alone.
        if (container instanceof ListView) {
            ListViewScroller.adjustListScroll(child, position, yAdjustment);
        } else if (container instanceof RecyclerView) {
            RecyclerViewScroller.scrollRecyclerViewBy(child, yAdjustment);
        }
    }
}
