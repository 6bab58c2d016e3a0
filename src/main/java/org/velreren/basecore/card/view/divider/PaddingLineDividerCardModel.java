/*
 * Builds an inset horizontal line divider: a 1-pixel-tall white LinearLayout row holding one
 * ImageView, whose margins make the inset and whose background is dividerColor2. createView builds
 * that two-level structure, and the ViewHolder recovers the inner line by expecting a LinearLayout
 * root with exactly one child. bindData re-applies color and margins to that child on each bind,
 * so recycled rows follow the current model. Margins of zero or less fall back to DEFAULT_MARGIN.
 */
package org.velreren.basecore.card.view.divider;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.DividerCardModel;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class PaddingLineDividerCardModel extends DividerCardModel<PaddingLineDividerCardModel.ViewHolder> {

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public View dividerView;

        public ViewHolder(View v, ResourceTool host) {
            super(v, host);

            // For any other layout shape dividerView stays null, and bindData then skips the color
            // and margin update.
            if (this.itemView instanceof LinearLayout) {
                LinearLayout root = (LinearLayout) this.itemView;
                if (root.getChildCount() == 1) {
                    dividerView = root.getChildAt(0);
                }
            }
        }
    }

    /**
     * Color of the inner line, kept apart from the inherited dividerColor that the other dividers
     * use.
     */
    public int dividerColor2;

    /**
     * Fallback inset of 7 dp in pixels, computed once when the class is initialized.
     */
    protected static final int DEFAULT_MARGIN = DimensionUtils.dpToPx(7);

    @Override
    public int getViewType() {
        // Fixed type 3 with no feature flag, unlike the banner and line dividers.
        return 3;
    }

    @Override
    public View createView(ViewGroup parent, ResourceTool host) {
        LinearLayout result = new LinearLayout(parent.getContext());
        result.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        result.setBackgroundColor(Color.WHITE);

        View divider = new ImageView(parent.getContext());
        divider.setBackgroundColor(dividerColor2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // A non-positive leftPadding or rightPadding from the base class falls back to the
        // default; e.g. leftPadding 0 gives the 7 dp margin, while leftPadding 20 gives 20 pixels.
        lp.leftMargin = leftPadding <= 0 ? DEFAULT_MARGIN : leftPadding;
        lp.rightMargin = rightPadding <= 0 ? DEFAULT_MARGIN : rightPadding;
        result.addView(divider, lp);
        return result;
    }

    @Override
    public void bindData(Context context, ViewHolder holder, ResourceTool host, CardChannelListener cardContext) {
        super.bindData(context, holder, host, cardContext);

        if (holder.dividerView != null) {
            holder.dividerView.setBackgroundColor(dividerColor2);

            // The cast relies on the line having been added to a LinearLayout in createView; the
            // margins are changed on the existing params object in place.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.dividerView.getLayoutParams();
            lp.leftMargin = leftPadding <= 0 ? DEFAULT_MARGIN : leftPadding;
            lp.rightMargin = rightPadding <= 0 ? DEFAULT_MARGIN : rightPadding;
        }
    }

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View convertView, ResourceTool host) {
        return new PaddingLineDividerCardModel.ViewHolder(convertView, host);
    }
}
