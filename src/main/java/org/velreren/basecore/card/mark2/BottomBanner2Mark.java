/*
 * Shows a two-part banner with left text from t and right text from r_t, both in the element's
 * t_color, inflated from the mark_bottom_banner2 layout.
 */
package org.velreren.basecore.card.mark2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkType;
import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class BottomBanner2Mark extends BaseTextMark {

    protected View root;
    protected TextView leftText;
    protected TextView rightText;

    public BottomBanner2Mark(MarkType type, boolean cached) {
        super(type, cached);
    }

    @Override
    protected View createView(Context context, ResourceTool res) {
        // Each call inflates a new layout and repoints the root and both text fields at it.
        root = LayoutInflater.from(context).inflate(res.getLayoutRes("mark_bottom_banner2"), null);
        if (root != null) {
            leftText = (TextView) root.findViewById(res.getIdRes("left_text"));
            rightText = (TextView) root.findViewById(res.getIdRes("right_text"));
        }
        return root;
    }

    @Override
    protected void bindData(Context context, ResourceTool res, AbstractCardModel cardModel, AbstractCardModel.ViewHolder holder,
                            BaseCardElement data, ChannelEntity entity, String position) {
        // The whole banner is hidden only when both texts are empty; when just one is empty,
        // bindText hides only that side's TextView.
        if (TextUtils.isEmpty(data.t) && TextUtils.isEmpty(data.r_t)) {
            root.setVisibility(View.GONE);
        } else {
            // A missing t_color gives defaultTextColor, and both sides share this one color.
            int color = resolveColor(data.t_color, defaultTextColor);
            bindText(rightText, data.r_t, color, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            bindText(leftText, data.t, color, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

}
