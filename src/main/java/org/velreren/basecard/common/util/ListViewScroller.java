/*
 * Scrolls the ListView that contains a given child so that an adapter position lands at a computed
 * offset from the list's top edge.
 */
package org.velreren.basecard.common.util;

import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

public class ListViewScroller {
    /**
     * Does nothing unless yAdjustment is negative. The target offset is the child's current top
     * plus the adjustment: top 300 and adjustment -120 put the position 180 px below the list top.
     */
    public static void adjustListScroll(final View child, int position,
            final int yAdjustment) {
        int childPosition = child.getTop();
        if (yAdjustment < 0) {
            scrollListToPositionFromTop(child, position, childPosition
                    + yAdjustment);
        }
    }

    /**
     * Does nothing when the direct parent is not a ListView.
     */
    public static void scrollListToPositionFromTop(View child, int position, int offset) {
        ViewParent list = child.getParent();
        if (list instanceof ListView) {
            ((ListView) list).smoothScrollToPositionFromTop(position, offset);
        }
    }
}
