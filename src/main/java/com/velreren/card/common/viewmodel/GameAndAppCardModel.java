/*
 * Card showing up to four apps or games, each slot with a poster, texts and a download or start
 * button. bindData fills the slots from cardItems and wires item and button clicks from the
 * type-one items. It records in packageIndexes which package sits in which slot, then hands each
 * button to GameDownloadHelper. When the holder hears an install or removal, onPackageChanged
 * rebinds the whole card if that package is in packageIndexes, so the button switches between
 * download and start text.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.download.GameDownloadHelper;
import com.velreren.card.common.viewHolder.GameDownloadViewHolder;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.util.ScreenUtils;
import org.velreren.basecore.card.event.CardEventArgs;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.CardItemListModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class GameAndAppCardModel extends CardItemListModel<GameAndAppCardModel.ViewHolder> {
	/**
	 * Added to the slot index to find a button's click args; at 0, a slot's root and its button
	 * share itemArgs[i].
	 */
	private int buttonOffset = 0;

	/**
	 * key: apk的包名, value: 对应item的索引
	 */
	private HashMap<String, Integer> packageIndexes = new HashMap<String, Integer>();

	public static class ItemHolder{
		private RelativeLayout root;
		private QiyiDraweeView poster;
		private TextView title;
		private TextView subtitle1;
		private TextView subtitle2;
		private TextView button;
	}

	public static class ViewHolder extends GameDownloadViewHolder {
		private ItemHolder[] items;

		ViewHolder(View itemView, ResourceTool rp) {
			// A count of 4 sizes the install cache and the installing flags to the four slots,
			// matching the position that bindData passes.
			super(itemView, rp, 4);
			// Each poster is capped at a quarter of the screen width.
			int imageWith = ScreenUtils.getScreenWidth()/4;
			items = new ItemHolder[4];
			for (int i = 0; i < 4; i++) {
				View view = itemView.findViewById(rp.getViewId("layout_" + (i + 1)));
				// A missing layout_N view leaves items[i] null.
				if (view != null) {
					items[i] = new ItemHolder();
					items[i].root =(RelativeLayout) view;
					items[i].poster = (QiyiDraweeView) items[i].root.findViewById(rp.getViewId("poster"));
					items[i].title = (TextView) items[i].root.findViewById(rp.getViewId("meta_title1"));
					items[i].subtitle1 = (TextView) items[i].root.findViewById(rp.getViewId("sub_title1"));
					items[i].subtitle2 = (TextView) items[i].root.findViewById(rp.getViewId("sub_title2"));
					items[i].button = (TextView) items[i].root.findViewById(rp.getViewId("button"));

					items[i].poster.setMaxWidth(imageWith);
				}
			}
		}

		@Override
		public void onPackageChanged(Context context, AbstractCardModel model, ResourceTool rp, CardChannelListener listener, String packageStr) {
			// Rebinding the whole card rereads the cached states, which onHandleIntent has already
			// updated for this package.
			if (model != null && model instanceof GameAndAppCardModel) {
				GameAndAppCardModel cardModel = (GameAndAppCardModel) model;
				if (cardModel.hasPackage(packageStr)) {
					cardModel.bindData(context, this, rp, listener);
				}
			}
		}
	}

	@Override
	public AbstractCardModel.ViewHolder createViewHolder(View rootView, ResourceTool rp) {
		return newViewHolder(rootView, rp);
	}

	public boolean hasPackage(String packageStr) {
		return packageIndexes.containsKey(packageStr);
	}

	@Override
	public int getViewType() {
		return 57;
	}

	@Override
	public View createView(ViewGroup viewGroup, ResourceTool rp) {
		return inflateView(viewGroup, rp, "card_game_app_layout");
	}

	public ViewHolder newViewHolder(View rootView, ResourceTool rp) {
		return new GameAndAppCardModel.ViewHolder(rootView, rp);
	}

	@Override
	public void bindData(Context context, ViewHolder viewHolder, ResourceTool rp, CardChannelListener listener) {
		super.bindData(context, viewHolder, rp, listener);
		applyPadding(context, viewHolder.itemView, -23.0F, -23.0F, -23.0F, -23.0F);
		if ( cardItems != null) {
			List<CardEventArgs> itemArgs = getItems(1);
			// The map is rebuilt on each bind, so it lists only the packages of the items shown
			// last.
			packageIndexes.clear();
			// At most four items are shown, even when cardItems holds more.
			for ( int i = 0; i < cardItems.size() && i < 4; ++i ) {
				ChannelEntity itemEntity = cardItems.get(i);

				loadImage(itemEntity, viewHolder.items[i].poster);
				renderMark( this, viewHolder, itemEntity, viewHolder.items[i].root, viewHolder.items[i].poster, rp, listener );
				bindText(itemEntity, rp, viewHolder.items[i].title, viewHolder.items[i].subtitle1, viewHolder.items[i].subtitle2);
				// GONE becomes INVISIBLE, so an empty text keeps its space and the slots stay
				// aligned.
				hideIfGone( viewHolder.items[i].title );
				hideIfGone( viewHolder.items[i].subtitle1 );
				// 绑定整个 item 及按钮的点击事件
				if (itemArgs.size() > i ) {
					// Only slots that have matching args get click data.
					viewHolder.setClickData(viewHolder.items[i].root, itemArgs.get(i));
					viewHolder.setClickData(viewHolder.items[i].button, itemArgs.get(buttonOffset + i));
				}
				// 绑定 layout_button 下载点击事件， CheckPackageInstalled + Download/( Start)
				String packageStr = "";
				String downloadStr = "";
				// Only items with a "button" extra event get a download binding; the other items
				// keep their button as laid out.
				if ( itemEntity.extra_events != null && itemEntity.extra_events.containsKey("button") ) {
					CardItem cardItem = itemEntity.extra_events.get( "button" );
					if ( cardItem != null ) {
						downloadStr = cardItem.txt;
						if ( cardItem.data != null && cardItem.data.mAd != null ) {
							packageStr = cardItem.data.mAd.pack_name;
						}
					}
					// Items without a package name are not indexed, so a broadcast never triggers
					// a rebind for them.
					if ( !TextUtils.isEmpty(packageStr) ) {
						 packageIndexes.put(packageStr, i);
					}
					if (itemArgs.size() > buttonOffset + i) {
						// With an empty package name, the helper sets only the download text,
						// without an install check or click data.
						GameDownloadHelper.bindDownloadButton(context, viewHolder.items[i].button, viewHolder, rp, downloadStr, packageStr, listener, itemArgs.get( buttonOffset + i), i);
					}
				}
			}
		}
	}

	/**
	 * VISIBLE and INVISIBLE views are left unchanged.
	 */
	protected void hideIfGone( TextView tv ) {
		if (tv.getVisibility() == View.GONE) {
			tv.setVisibility(View.INVISIBLE);
		}
	}
}
