/*
 * Footer card with a single button taken from the first entry of cardStyle.item_list. bindData
 * sets the button text from the entry's first meta or its click event. It attaches the click data
 * of the first type-one item together with an extra bundle from buildClickBundle. When
 * AppGlobals.enabled is false, it also shows either a loaded arrow image or a right-side drawable.
 * buildClickBundle adds keys only for cards whose page is "search", choosing a ptype and a
 * position from show_type and subshow_type.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model2.Block;
import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.CardDataModel;
import org.velreren.basecore.app.AppGlobals;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class FooterOneButtonCardModel extends CardDataModel<FooterOneButtonCardModel.ViewHolder> {

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		/**
		 * These initializers run after the super constructor returns, so itemView and findView are
		 * already usable here.
		 */
		private View rootView = itemView;
		private TextView textButton = (TextView) findView("card_footer_button");
		private ImageView arrowImage = (ImageView) findView("card_footer_arrowimg");

		public ViewHolder(View itemView, ResourceTool rp) {
			super(itemView, rp);
		}
	}

	@Override
	public int getViewType() {
		return 15;
	}

	@Override
	public View createView(ViewGroup viewGroup, ResourceTool rp) {
		// The layout chosen here has to match the image handling in bindData, which runs only when
		// enabled is false.
		if (AppGlobals.enabled) {
			return inflateView(viewGroup, rp, "card_footer_one_button");
		} else {
			return inflateView(viewGroup, rp, "card_footer_one_button_common");
		}
	}

	@Override
	public AbstractCardModel.ViewHolder createViewHolder(View rootView, ResourceTool rp) {
		return new FooterOneButtonCardModel.ViewHolder(rootView, rp);
	}

	@Override
	public void bindData(Context context, ViewHolder viewHolder, ResourceTool rp, CardChannelListener listener) {
		super.bindData(context, viewHolder, rp, listener);
		if (cardStyle == null || cardStyle.item_list == null || cardStyle.item_list.size() < 1) {
			return;
		}
		ChannelEntity itemEntity = cardStyle.item_list.get(0);
		CardItem eventItem = itemEntity.click_event;
		// Meta text wins and click event text is the fallback; with neither, the text already in
		// the view stays.
		if (CollectionUtils.isNotEmpty(itemEntity.meta) && !TextUtils.isEmpty(itemEntity.meta.get(0).text)) {
			applyTextStyle(rp, viewHolder.textButton, itemEntity.meta.get(0));
		} else if (eventItem != null && !TextUtils.isEmpty(eventItem.txt)) {
			viewHolder.textButton.setText(eventItem.txt);
		}
		viewHolder.setClickDataWithExtra(viewHolder.rootView, getItemOfTypeOne(0), buildClickBundle());

		if (!AppGlobals.enabled) {
			if (!StringUtils.isEmpty(cardStyle.item_list.get(0).img)) {
				// With an image URL, the arrow image replaces the text's compound drawables, so
				// those are cleared first.
				viewHolder.textButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				// The URL is passed as the view's tag, which ImageLoader.loadImage reads.
				viewHolder.arrowImage.setTag(cardStyle.item_list.get(0).img);
				ImageLoader.loadImage(viewHolder.arrowImage);
				viewHolder.arrowImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.arrowImage.setVisibility(View.GONE);
				// A click event of type 4 takes the switch icon; any other type, or a missing
				// event, takes the "more" icon.
				int more = eventItem != null && eventItem.type == 4 ? rp.getDrawableId("icon_card_bottom_banner_switch") : rp.getDrawableId("icon_more");
				viewHolder.textButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, more, 0);
			}
		}
	}

	private Block stats;

	/**
	 * Returns an empty bundle when the style, the first entry, its card or its page is missing, or
	 * when the page is not "search".
	 */
	protected Bundle buildClickBundle() {
		Bundle bundle = new Bundle();
		if (cardStyle == null || cardStyle.item_list == null) {
			return bundle;
		}
		ChannelEntity itemEntity = cardStyle.item_list.get(0);
		if (itemEntity == null) {
			return bundle;
		}
		Card card = itemEntity.card;
		if (card == null || card.page == null) {
			return bundle;
		}
		if ("search".equals(card.page.page_t)) {
			String ptype = "";
			// The first matching branch wins; for example, show_type 113 with subshow 5 gives
			// "2-17-2", and show_type 100 with subshow 3 gives "1-16-3".
			if (card.show_type == 113 && card.subshow_type == 5) {
				ptype = "2-17-2";
			} else if (card.show_type == 100 && card.subshow_type == 5) {
				ptype = "1-12-5";
			} else if (card.show_type == 100 && (card.subshow_type == 4 || card.subshow_type == 3) || card.show_type == 102) {
				ptype = "1-16-3";
			} else if (card.show_type == 118 && card.subshow_type == 2) {
				ptype = stats != null ? "1-24-1" : ptype;
			} else if (card.subshow_type == 14) {
				ptype = "1-24-3-1";
			} else if (card.subshow_type == 15) {
				ptype = "1-24-4-1";
			} else if (card.show_type == 113 && card.subshow_type == 21) {
				ptype = "1-24-2";
			} else {
				ptype = "1-3";
			}
			bundle.putString("CLICK_PTYPE", ptype);
			bundle.putString("s_ptype", "1-" + label + "-4");
			String pos = "";
			// CLICK_CPOS is set to "4" only for the listed pairs, for example show_type 102 with
			// subshow 1; for any other pair the key is left out.
			if (card.show_type == 100) {
				if (card.subshow_type == 5 || card.subshow_type == 4 || card.subshow_type == 3) {
					pos = "4";
				}
			} else if (card.show_type == 113) {
				if (card.subshow_type == 10 || card.subshow_type == 13) {
					pos = "4";
				}
			} else if (card.show_type == 102 && card.subshow_type == 1) {
				pos = "4";
			}
			if (!TextUtils.isEmpty(pos)) {
				bundle.putString("CLICK_CPOS", pos);
			}
		}
		return bundle;
	}

}
