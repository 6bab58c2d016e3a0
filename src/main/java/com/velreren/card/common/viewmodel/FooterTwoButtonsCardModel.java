/*
 * Footer card with two buttons, bound from the first two entries of cardStyle.item_list and the
 * first two type-one items. Each button gets text from its entry's first meta or else its click
 * event text. It gets click data when the args exist, and a right-side icon picked by the click
 * event type.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.basecore.card.event.CardEventArgs;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.CardDataModel;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class FooterTwoButtonsCardModel extends CardDataModel<FooterTwoButtonsCardModel.ViewHolder> {

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		/**
		 * Initializers run after the super constructor returns, so findView can be used here.
		 */
		View button1 = (View) findView("card_footer_button_1");
		View button2 = (View) findView("card_footer_button_2");
		TextView text1 = (TextView) findView("card_footer_button_text_1");
		TextView text2 = (TextView) findView("card_footer_button_text_2");

		public ViewHolder(View itemView, ResourceTool rp) {
			super(itemView, rp);
		}
	}

	@Override
	public int getViewType() {
		return 17;
	}

	@Override
	public View createView(ViewGroup viewGroup, ResourceTool rp) {
		return inflateView(viewGroup, rp, "card_footer_two_buttons");
	}

	@Override
	public AbstractCardModel.ViewHolder createViewHolder(View rootView, ResourceTool rp) {
		return newViewHolder(rootView, rp);
	}

	@Override
	public void bindData(Context context, ViewHolder viewHolder, ResourceTool rp, CardChannelListener listener) {
		super.bindData(context, viewHolder, rp, listener);
		// Entries 0 and 1 are read directly, so a style that is present must hold at least two
		// items.
		if (cardStyle != null) {
			ChannelEntity channelEntity1 = cardStyle.item_list.get(0);
			ChannelEntity channelEntity2 = cardStyle.item_list.get(1);
			bindButton(viewHolder, viewHolder.button1, viewHolder.text1, channelEntity1, getItemOfTypeOne(0), rp);
			bindButton(viewHolder, viewHolder.button2, viewHolder.text2, channelEntity2, getItemOfTypeOne(1), rp);
		}
	}

	private void bindButton(ViewHolder viewHolder, View buttonView, TextView textView, ChannelEntity entity, CardEventArgs eventArgs, ResourceTool rp) {
		CardItem eventItem = entity.click_event;
		// Meta text wins over the click event text; with neither, the view keeps its existing
		// text.
		if (CollectionUtils.isNotEmpty(entity.meta) && !TextUtils.isEmpty(entity.meta.get(0).text)) {
			applyTextStyle(rp, textView, entity.meta.get(0));
		} else if (eventItem != null && !TextUtils.isEmpty(eventItem.txt)) {
			textView.setText(eventItem.txt);
		}
		// Null args leave the button with whatever click data it had before.
		if (eventArgs != null) {
			viewHolder.setClickData(buttonView, eventArgs);
		}
		// A type 4 event selects the switch icon; any other type, including a missing event, uses
		// the "more" icon.
		int more = eventItem != null && eventItem.type == 4 ? rp.getDrawableId("icon_card_bottom_banner_switch") : rp.getDrawableId("icon_more");
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, more, 0);
	}

	public ViewHolder newViewHolder(View rootView, ResourceTool rp) {
		return new FooterTwoButtonsCardModel.ViewHolder(rootView, rp);
	}

}
