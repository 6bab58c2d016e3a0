/*
 * Adds a mark view to the card layout with RelativeLayout rules that pin it to a corner or the
 * bottom edge of an anchor view, chosen by a position code. Nothing is added when the anchor id is
 * 0 or the code is not one of the five handled here.
 */
package org.velreren.basecore.card.mark;

import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.basecore.utils.DimensionUtils;

public final class MarkPositioner {
    public static void place(RelativeLayout parent, View child, int anchorId, String position, MarkType type, int ele_type) {
        if (anchorId != 0) {
            RelativeLayout.LayoutParams lp = null;
            if ("tl".equals(position)) {
                // Wrap-content in both directions; rules 6 and 5 align the mark's top and left
                // edges with the anchor's.
                lp = new RelativeLayout.LayoutParams(-2, -2);
                lp.addRule(6, anchorId);
                lp.addRule(5, anchorId);
            } else if ("tr".equals(position)) {
                lp = new RelativeLayout.LayoutParams(-2, -2);
                // Element type 3 puts the mark right of the anchor with tops aligned, then shifts
                // it 15dp left and 2dp up so it overlaps the anchor's top-right corner.
                if (ele_type == 3) {
                    lp.addRule(6, anchorId);
                    lp.addRule(7, -1);
                    lp.addRule(1, anchorId);
                    lp.leftMargin = -DimensionUtils.dip2px(15.0F);
                    lp.topMargin = -DimensionUtils.dip2px(2.0F);
                } else {
                    lp.addRule(1, -1);
                    lp.addRule(6, anchorId);
                    lp.addRule(7, anchorId);
                    lp.leftMargin = 0;
                    lp.topMargin = 0;
                }
            } else if ("bl".equals(position)) {
                lp = new RelativeLayout.LayoutParams(-2, -2);
                lp.addRule(8, anchorId);
                lp.addRule(5, anchorId);
            } else if ("br".equals(position)) {
                lp = new RelativeLayout.LayoutParams(-2, -2);
                lp.addRule(8, anchorId);
                lp.addRule(7, anchorId);

                if (type == MarkType.DO_LIKE_MARK) {
                    // These margins are raw pixels, not converted from dp like the ones in the
                    // top-right branch.
                    lp.bottomMargin = 8;
                    lp.rightMargin = 8;
                }
            } else if ("bottom".equals(position)) {
                // Full width, bottom-aligned with the anchor.
                lp = new RelativeLayout.LayoutParams(-1, -2);
                lp.addRule(8, anchorId);
            }
            if (lp != null) {
                parent.addView(child, lp);
            }
        }
    }
}
