/*
 * Base for divider cards: bindData colors the divider view from the Card style or from
 * dividerColor. It overrides bindData without calling super, so the base steps (attaching the
 * model, onFirstBind, background and voice text) do not run.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model3.CardDivider;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * 虚拟View
 * 支持分割线显示的卡片
 *
 * @param <VH> 对应ViewHolder类型
 */
public abstract class DividerCardModel<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {

    /**
     * Divider data kept for subclasses.
     */
    public CardDivider dividerInfo;

    /**
     * 分割线颜色
     */
    protected int dividerColor;


    //UI对象相关的方法------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void bindData(Context context, VH holder, ResourceTool resource, CardChannelListener eventCallback) {
        if (itemData instanceof Card) {
            Card card = (Card) itemData;
            if (card.style != null) {
                // The transparent flag also takes this branch, so a zero divider_color then gives
                // a transparent fill.
                if (card.style.divider_color != 0 || card.style.divider_transparent) {
                    if (holder.itemView != null) {
                        // An ImageView gets the color as its image drawable; any other view gets
                        // it as its background.
                        if (holder.itemView instanceof ImageView) {
                            ((ImageView) holder.itemView).setImageDrawable(new ColorDrawable(card.style.divider_color));
                        } else {
                            holder.itemView.setBackgroundColor(card.style.divider_color);
                        }
                        // Returning here skips the dividerColor fallback.
                        return;
                    }
                }
            }
        }

        // A dividerColor of 0 leaves the view unchanged.
        if (holder.itemView != null && dividerColor != 0) {
            if (holder.itemView instanceof ImageView) {
                ((ImageView) holder.itemView).setImageDrawable(new ColorDrawable(dividerColor));
            } else {
                holder.itemView.setBackgroundColor(dividerColor);
            }
        }
    }

}
