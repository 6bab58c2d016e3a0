/*
 * Binds a one-button footer whose whole row is clickable and carries the first item's click data.
 * The label comes from the first meta text, styled through applyTextStyle, or else from the click
 * event text. The right-hand image is the item's img when it has one; otherwise the icon_more_qx
 * drawable is placed on the button itself. Nothing is bound unless cardStyle exists and its
 * item_list passes the size check.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.CardDataModel;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class QXFooterOneButtonCardModel extends CardDataModel<QXFooterOneButtonCardModel.ViewHolder> {
    @Override
    public int getViewType() {
        return 16 ;
    }

    @Override
    public View createView(ViewGroup parent, ResourceTool pluginInstaller) {
        return inflateView(parent, pluginInstaller, "card_footer_one_button_qx");
    }

    @Override
    public void bindData(Context context, ViewHolder viewHolder, ResourceTool pluginInstaller, CardChannelListener listener) {
        super.bindData(context, viewHolder, pluginInstaller, listener);
        // When cardStyle is missing or the list fails the hasSize check, the views keep whatever a
        // previous bind left in them.
        if( cardStyle != null && CollectionUtils.hasSize(cardStyle.item_list, 1)) {
            ChannelEntity channelEntity = cardStyle.item_list.get(0);
            final CardItem cardItem = channelEntity.click_event ;
            // A meta text wins over the click text; when neither is set the button keeps its old
            // label.
            if (CollectionUtils.isNotEmpty(channelEntity.meta)
                    && !TextUtils.isEmpty(channelEntity.meta.get(0).text)) {
                applyTextStyle(pluginInstaller, viewHolder.buttonView, channelEntity.meta.get(0));
            }
            else if (cardItem != null && !TextUtils.isEmpty(cardItem.txt)) {
                viewHolder.buttonView.setText(cardItem.txt);
            }
            // Click data goes on the whole row view, not only the button.
            viewHolder.setClickData(viewHolder.rootView, getItemOfTypeOne(0));

            // With an image, the button's own drawable is removed and the image loads into
            // arrowView, so only one arrow shows; without one the built-in icon_more_qx is put to
            // the right of the text.
            if (!StringUtils.isNullOrEmpty(cardStyle.item_list.get(0).img)) {
                viewHolder.buttonView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                viewHolder.arrowView.setTag(cardStyle.item_list.get(0).img);
                ImageLoader.load(viewHolder.arrowView);

                viewHolder.arrowView.setVisibility(View.VISIBLE);

            }
            else {
                viewHolder.arrowView.setVisibility(View.GONE);

                viewHolder.buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        pluginInstaller.getDrawableResId("icon_more_qx"), 0);
            }
        }
    }

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View view, ResourceTool pluginInstaller) {
        return new ViewHolder(view,pluginInstaller);
    }
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        private View rootView ;
        private TextView buttonView;
        private ImageView arrowView ;

        public ViewHolder(View itemView, ResourceTool pluginInstaller) {
            super(itemView, pluginInstaller);
            // The root is the item view itself, which is why the full footer is clickable.
            rootView = this.itemView ;
            buttonView = (TextView) findView("card_footer_button");
            arrowView = (ImageView) findView("card_footer_arrowimg");
        }
    }
}
