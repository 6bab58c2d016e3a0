/*
 * Base for cards that show a card name, applying the style's name color.
 */
package org.velreren.basecore.card.view;

import android.widget.TextView;

import org.velreren.basecore.card.model.CardTitle;

/**
 * 虚拟View
 * 用于显示卡片名称
 * @param <VH> 对应ViewHolder类型
 */
public abstract class CardNameModel<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH>{

    protected CardTitle cardInfo;


    protected void applyNameColor(TextView nameView){
        if(this.cardInfo != null && this.cardInfo.card != null && this.cardInfo.card.style != null) {
            // A color of 0 leaves the text color from the layout.
            if(this.cardInfo.card.style.card_name_color != 0){
                nameView.setTextColor(this.cardInfo.card.style.card_name_color);
            }
        }
    }
}
