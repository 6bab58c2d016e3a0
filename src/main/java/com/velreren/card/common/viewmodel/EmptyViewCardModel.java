/*
 * Card that shows a supplied empty-state view, or the inflated "card_empty_view" layout when none
 * is given, centered in the card and clickable as a whole. bindData moves emptyView into the
 * item's RelativeLayout only when it is not already there. It then attaches click data of type
 * 10000 to whichever view is shown.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecore.card.event.CardEventArgs;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.feature.CardFeatureFlags;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class EmptyViewCardModel extends AbstractCardModel<EmptyViewCardModel.ViewHolder> {

	/**
	 * Fixed height for the placed empty view; a value of 0 or less means wrap content.
	 */
	protected int height;
	protected View emptyView;

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		ViewHolder(View itemView, ResourceTool rp) {
			super(itemView, rp);
		}
	}

	@Override
	public AbstractCardModel.ViewHolder createViewHolder(View rootView, ResourceTool rp) {
		return newViewHolder(rootView, rp);
	}

	@Override
	public int getViewType() {
		// On pad the view type comes from computeShowType; elsewhere it is the fixed value 6.
		if (CardFeatureFlags.isPad()) {
			return computeShowType();
		}
		return 6;
	}

	@Override
	public void bindData(Context context, ViewHolder viewHolder, ResourceTool rp, CardChannelListener listener) {
		super.bindData(context, viewHolder, rp, listener);

		if (emptyView != null) {
			// The root of card_empty_view must be a RelativeLayout, or this cast fails.
			RelativeLayout relativeLayout = (RelativeLayout) viewHolder.itemView;
			ViewGroup viewgroup = (ViewGroup)emptyView.getParent();
			// Skipping when the view is already attached here avoids tearing down and re-adding
			// the same view on every bind.
			if (viewgroup != relativeLayout) {
				if (viewgroup != null) {
					// A View can have only one parent, and addView throws if the view is still
					// attached elsewhere.
					viewgroup.removeView(emptyView);
				}
				relativeLayout.removeAllViews();
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height > 0 ? height : RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				relativeLayout.addView(emptyView, layoutParams);
			}
		}
		CardEventArgs eventArgs = new CardEventArgs(this, null);
		if (emptyView != null) {
			viewHolder.setClickDataWithType(emptyView, eventArgs, 10000);
		} else {
			viewHolder.setClickDataWithType(viewHolder.itemView, eventArgs, 10000);
		}
	}

	@Override
	public View createView(ViewGroup viewGroup, ResourceTool rp) {
		return inflateView(viewGroup, rp, "card_empty_view");
	}

	public ViewHolder newViewHolder(View rootView, ResourceTool rp) {
		return new EmptyViewCardModel.ViewHolder(rootView, rp);
	}
}
