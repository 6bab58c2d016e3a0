/*
 * Adapts the card models held by a CardAdapterDelegate to a RecyclerView, with an optional header
 * view placed in front of them. getItemViewType returns each model's cachedShowType and records
 * the first model seen for that type in modelMap. onCreateViewHolder later looks the type up
 * there, asks that model to build the view and holder, and then wires the holder to the delegate's
 * broadcast registry, channel listener, handlers and style factories. A view type must therefore
 * pass through getItemViewType before its holder can be created. With a header, adapter position 0
 * is the header and the card index is the position minus one.
 */
package org.velreren.basecore.card.adapter;

import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import org.velreren.basecard.common.statics.CachedPluginResources;
import org.velreren.basecard.common.video.view.contract.CardVideoHolder;
import org.velreren.basecore.card.channel.CardBroadcastRegistry;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.event.CardStyleFactory;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.PluginLayoutInflater;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * <p>
 * Card的Adapter
 * </p>
 * 
 */
public class RecyclerViewCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CardAdapterHost {
	protected CardAdapterDelegate delegate;
	/**
	 * Maps a view type to the first model seen with that cachedShowType; only getItemViewType
	 * fills it, and nothing clears it.
	 */
	protected HashMap<Integer, AbstractCardModel> modelMap;
	protected CachedPluginResources statistics;
	/**
	 * Nothing in this class assigns it, so unless a subclass sets it the header branches stay off
	 * and positions map one to one onto cards.
	 */
	protected View headerView;

	public RecyclerViewCardAdapter(CardAdapterDelegate delegate, ResourceTool resources) {
		this.delegate = delegate;
		this.modelMap = new HashMap<>();
		this.statistics = new CachedPluginResources(resources);
	}

	static class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type -1 is reserved for the header and is used only when a header view exists.
		if (headerView != null && viewType == -1) {
			return new HeaderViewHolder(headerView);
		} else {
			if (delegate != null) {
				// The model stored for this type acts as a prototype that builds views for every
				// card sharing the type.
				AbstractCardModel model = modelMap.get(viewType);
				if (model != null) {
					View itemView = model.createView(parent, statistics);
					AbstractCardModel.ViewHolder holder = null;
					if (itemView != null) {
						holder = model.createViewHolder(itemView, statistics);
					}
					// A null view or a null holder skips all wiring, and null is returned to the
					// RecyclerView.
					if (holder != null) {
						if (delegate.getBroadcastRegistry() != null) {
							// Registration happens once per created holder, not once per bind;
							// custom filters go through register and system filters through
							// registerSystem.
							IntentFilter[] filters = holder.getRegisterFilters();
							if (filters != null) {
								delegate.getBroadcastRegistry().register(holder, filters);
							}
							filters = holder.getSystemFilters();
							if (filters != null) {
								delegate.getBroadcastRegistry().registerSystem(holder, filters);
							}
						}
						if (delegate.getChannelListener() != null) {
							holder.setEventCallback(delegate.getChannelListener());
						}
						holder.setAdapter(this);
						holder.setHandlers(delegate.getMainHandler(), delegate.getWorkHandler());
						holder.setSecondaryHandler(delegate.getSecondaryStyle());
						holder.setPrimaryHandler(delegate.getPrimaryStyle());
					}
					return holder;
				}
			}
		}
		// Reached when there is no delegate or when the type was never recorded in modelMap.
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The header holder needs no binding.
		if (getItemViewType(position) == -1 || delegate == null) {
			return;
		}
		// Card index for this position, e.g. with a header, adapter position 3 binds card 2.
		int verPosition;
		if (headerView == null) {
			verPosition = position;
		} else {
			verPosition = position - 1;
		}
		AbstractCardModel model = delegate.getCard(verPosition);
		if (model != null) {
			if (holder instanceof AbstractCardModel.ViewHolder) {
				AbstractCardModel.ViewHolder h = (AbstractCardModel.ViewHolder) holder;
				h.position = verPosition;
				// The last card gets no setNextCard call, since its position plus one equals
				// getItemCount with or without a header.
				if (position + 1 < getItemCount()) {
					AbstractCardModel nextModel = getCardModel(verPosition + 1);
					model.setNextCard(nextModel);
				}
				// The first card is skipped because it has no previous card.
				if (verPosition - 1 >= 0) {
					AbstractCardModel preModel = getCardModel(verPosition - 1);
					model.setParentCard(preModel);
				}
				// Binding inflates with the plugin-aware inflater built from the holder's own
				// context.
				model.bindData(PluginLayoutInflater.getTransformedLayoutInflater(h.rootView.getContext()), h, statistics, delegate.getChannelListener());
				// Only video holders have their model added to the delegate's cache.
				if (holder instanceof CardVideoHolder) {
					delegate.cacheModel(model);
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		if (delegate != null) {
			// The header adds one item, e.g. 5 cards with a header give 6.
			return headerView == null ? delegate.getCardCount() : delegate.getCardCount() + 1;
		} else {
			// Without a delegate, only the header is shown, if there is one.
			return headerView == null ? 0 : 1;
		}
	}

	public AbstractCardModel getCardModel(int position) {
		return delegate == null ? null : delegate.getCard(position);
	}

	@Override
	public CardChannelListener getChannelListener() {
		return delegate == null ? null : delegate.getChannelListener();
	}

	@Override
	public CardStyleFactory getPrimaryStyle() {
		return delegate != null ? delegate.getPrimaryStyle() : null;
	}

	@Override
	public CardStyleFactory getSecondaryStyle() {
		return delegate != null ? delegate.getSecondaryStyle() : null;
	}

	@Override
	public int getItemViewType(int position) {
		// Shifts past the header, so adapter position 1 maps to card 0.
		if (headerView != null) {
			if (position == 0) {
				return -1;
			}
			position -= 1;
		}
		if (delegate != null) {
			AbstractCardModel model = delegate.getCard(position);
			if (model != null) {
				if (!modelMap.containsKey(model.cachedShowType)) {
					modelMap.put(model.cachedShowType, model);
				}
				return model.cachedShowType;
			}
		}
		// Fallback when no card exists at the position; onCreateViewHolder then returns null for
		// type 0 unless some card recorded that type.
		return 0;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// The header spans the whole row in a `GridLayoutManager`
		RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		if (lm instanceof GridLayoutManager) {
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// Cards take a single span each.
					return getItemViewType(position) == -1 ? gridLayoutManager.getSpanCount() : 1;
				}
			});
		}
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		// The header takes the full span in a `StaggeredGridLayoutManager`
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		if (headerView != null && lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			// Only layout position 0, the header's slot, is made full span; card holders keep
			// their default layout params.
			if (holder.getLayoutPosition() == 0) {
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
			}
		}
	}

	@Override
	public CardBroadcastRegistry getBroadcastRegistry() {
		return delegate != null ? delegate.getBroadcastRegistry() : null;
	}

	@Override
	public Handler getMainHandler() {
		return delegate != null ? delegate.getMainHandler() : null;
	}

	@Override
	public Handler getWorkHandler() {
		return delegate != null ? delegate.getWorkHandler() : null;
	}
}
