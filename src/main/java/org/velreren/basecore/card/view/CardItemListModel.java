/*
 * Base for cards holding several ChannelEntity items, adding image loading and text binding
 * helpers.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.text.TextStyler;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * 包含多个条目数据的卡片
 *
 * @param <VH> 对应ViewHolder类型
 */
public abstract class CardItemListModel<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {

    /**
     * Item entities whose images and texts the helpers bind.
     */
    protected List<ChannelEntity> cardItems;


    //UI对象相关的方法------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void bindData(Context context, VH holder, ResourceTool resource, CardChannelListener eventCallback) {
        super.bindData(context, holder, resource, eventCallback);
    }


    /**
     * The URL is kept as the view's tag and loading is skipped when it matches; a null tag
     * compares as "null", so a view without a tag always loads, even for an empty URL.
     */
    protected void loadImage(ChannelEntity channelEntity, ImageView imgView) {
        String imgUrl = "";
        if (channelEntity != null && channelEntity.img != null) {
            imgUrl = channelEntity.img;
        }
        if (!imgUrl.equals(String.valueOf(imgView.getTag()))) {
            imgView.setTag(imgUrl);
            // Clears the old bitmap so a recycled view does not show the previous image while
            // loading.
            imgView.setImageBitmap(null);
            ImageLoader.load(imgView);
        }
    }

    protected void bindText(ChannelEntity channelEntity, ResourceTool resource, TextView... views) {
        TextStyler.bindMetaTextViews(channelEntity, resource, views);
    }

    @Override
    public Card getCardEntity() {
        // Unlike the base, itemData is never used as a fallback.
        return cardData != null ? cardData.content : null;
    }
}
