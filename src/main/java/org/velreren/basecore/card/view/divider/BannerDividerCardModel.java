/*
 * Builds a plain View that serves as a spacing divider between cards, and a feature flag picks
 * which of two construction paths is used. createView reads dividerInfo.style (size in dp,
 * horizontal flag, color) to set the view's thickness, orientation and color. getViewType only
 * varies when the new-divider flag is on. bindData only delegates to the base class when the bind
 * flag is on, so with that flag off a recycled view keeps whatever createView gave it.
 */
package org.velreren.basecore.card.view.divider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.model.CardResourceUtil;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.DividerCardModel;
import org.velreren.basecore.feature.CardFeatureFlags;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class BannerDividerCardModel extends DividerCardModel<BannerDividerCardModel.ViewHolder> {

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ViewHolder(View v, ResourceTool host) {
            super(v, host);
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourceTool host) {
        View divider;
        // With the new-divider flag off, thickness starts at 4 dp converted to pixels and is
        // replaced by style.size dp when size is positive; e.g. size 10 gives dpToPx(10) instead
        // of dpToPx(4).
        if (!CardFeatureFlags.isNewDividerEnabled()) {
            divider = new View(parent.getContext());
            int defaultMargin = DimensionUtils.dpToPx(parent.getContext(), 4);

            // lp stays null when dividerInfo or its style is missing, and the fallback below then
            // turns the divider into a full-width bar of the default 4 dp height.
            AbsListView.LayoutParams lp = null;
            if (dividerInfo != null && dividerInfo.style != null) {
                if (dividerInfo.style.size > 0) {
                    defaultMargin = DimensionUtils.dpToPx(parent.getContext(), dividerInfo.style.size);
                }
                if (dividerInfo.style.horizontal) { //水平分割线
                    // A horizontal style puts the thickness in the width and fills the parent's
                    // height, the reverse of the vertical branch.
                    lp = new AbsListView.LayoutParams(defaultMargin, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultMargin);
                }
            }
            if (lp == null) {
                lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultMargin);
            }
            divider.setLayoutParams(lp);
            // This path always colors from the inherited dividerColor and ignores style.color.
            divider.setBackgroundColor(dividerColor);
        } else {
            divider = createDividerView(parent, host);
        }
        return divider;
    }

    /**
     * Color starts at a fixed default, a non-empty divider_theme swaps in a second fixed color,
     * and a nonzero style.color overrides both; thickness is style.size dp when positive, else
     * CardResourceUtil.paddingLarge used as-is without dp conversion.
     */
    private View createDividerView(ViewGroup parent, ResourceTool host) {

        View divider = new View(parent.getContext());

        AbsListView.LayoutParams layoutParams;

        int color = 0xff141414;

        // Without a style the result is always a full-width bar of paddingLarge height; the theme
        // check still needs dividerInfo itself to be non-null.
        if (this.dividerInfo == null || this.dividerInfo.style == null) {

            int size = CardResourceUtil.paddingLarge;

            if (this.dividerInfo != null && !TextUtils.isEmpty(this.dividerInfo.divider_theme)) {
                color = Color.parseColor("#17161f");
            }

            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        } else {
            // A style color of 0 counts as unset, so a fully transparent color can't be chosen
            // through style.color.
            if (this.dividerInfo.style.color != 0) {
                color = this.dividerInfo.style.color;
            } else if (!TextUtils.isEmpty(this.dividerInfo.divider_theme)) {
                color = Color.parseColor("#17161f");
            }

            int size;
            if (this.dividerInfo.style.size > 0) {
                size = DimensionUtils.dpToPx(parent.getContext(), this.dividerInfo.style.size);
            } else {
                size = CardResourceUtil.paddingLarge;
            }

            if (this.dividerInfo.style.horizontal) {
                layoutParams = new AbsListView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
            }
        }

        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(color);
        return divider;
    }

    @Override
    public int getViewType() {
        // With the flag on, the base class derives the type using 1 as its default; otherwise the
        // constant 1 keeps banner dividers in a recycling type of their own, apart from the line
        // divider's 2 and the padding line's 3.
        if (CardFeatureFlags.isNewDividerEnabled()){
            return computeShowTypeWithDefault(1);
        }
        return 1;
    }

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View view, ResourceTool host) {
        return new ViewHolder(view, host);
    }

    @Override
    public void bindData(Context context, ViewHolder holder, ResourceTool host, CardChannelListener cardChannelListener) {
        // With the bind flag off nothing is rebound, so a recycled view keeps the size and color
        // set at creation.
        if (CardFeatureFlags.isDividerBindEnabled()){
            super.bindData(context,holder,host,cardChannelListener);
        }
    }
}
