/*
 * Renders a one-line text banner from the element's t, in a TextView created in code.
 */
package org.velreren.basecore.card.mark2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkType;
import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class BottomBannerMark extends BaseTextMark {
    protected TextView bannerText;

    public BottomBannerMark(MarkType type, boolean cached) {
        super(type, cached);
    }

    @Override
    protected View createView(Context context, ResourceTool res) {
        // The TextView is created once per instance, so repeated createView calls return the same
        // view.
        if (bannerText == null) {
            bannerText = new TextView(context);
        }
        return bannerText;
    }

    @Override
    protected void bindData(Context context, ResourceTool res, AbstractCardModel cardModel, AbstractCardModel.ViewHolder holder,
                            BaseCardElement data, ChannelEntity entity, String position) {
        if (!TextUtils.isEmpty(data.t)) {
            // Type 9 centers the text; other types, such as 6, combine left with center gravity.
            int g = data.type == 9
                    ? Gravity.CENTER
                    : Gravity.LEFT | Gravity.CENTER;

            int color = resolveColor(data.t_color, defaultTextColor);

            bindText(bannerText, data.t, color, g);
        } else {
            // Empty t hides the banner; on reuse, the renderer makes it visible again before the
            // next rebind.
            bannerText.setVisibility(View.GONE);
        }
    }

}
