/*
 * Holds the card list and the shared dependencies that RecyclerViewCardAdapter reads through
 * CardAdapterHost. The constructor stores every argument as given, so the card list is shared with
 * the caller, and later changes to it show up in getCardCount and getCard. Lookups by position
 * return null outside the list instead of throwing, and the adapter relies on this when it probes
 * neighbouring cards.
 */
package org.velreren.basecore.card.adapter;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.card.channel.CardBroadcastRegistry;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.event.CardStyleFactory;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * <p>
 * Delegate of {@link RecyclerViewCardAdapter}
 * </p>
 *
 */
public class CardAdapterDelegate implements CardAdapterHost {
	protected Handler mainHandler;
	protected Handler workHandler;
	protected CardStyleFactory primaryStyle;
	protected CardStyleFactory secondaryStyle;
	protected CardChannelListener channelListener;
	protected CardBroadcastRegistry broadcastRegistry;

	protected List<AbstractCardModel> cards;

	/**
	 * Maps each cached model to itself, so it works as a set keyed by the model's equals and
	 * hashCode; nothing here removes entries.
	 */
	protected HashMap<AbstractCardModel, AbstractCardModel> modelCache;

	public CardAdapterDelegate(List<AbstractCardModel> cards, CardChannelListener channelListener,
			CardStyleFactory primaryStyle, CardStyleFactory secondaryStyle, Handler mainHandler, Handler workHandler,
			CardBroadcastRegistry broadcastRegistry) {
		this.cards = cards;
		this.channelListener = channelListener;
		this.primaryStyle = primaryStyle;
		this.secondaryStyle = secondaryStyle;
		this.mainHandler = mainHandler;
		this.workHandler = workHandler;
		this.broadcastRegistry = broadcastRegistry;
		this.modelCache = new HashMap<>();
	}

	@Override
	public Handler getMainHandler() {
		return mainHandler;
	}

	@Override
	public Handler getWorkHandler() {
		return workHandler;
	}

	@Override
	public CardStyleFactory getPrimaryStyle() {
		return primaryStyle;
	}

	@Override
	public CardStyleFactory getSecondaryStyle() {
		return secondaryStyle;
	}

	@Override
	public CardChannelListener getChannelListener() {
		return channelListener;
	}

	@Override
	public CardBroadcastRegistry getBroadcastRegistry() {
		return broadcastRegistry;
	}

	/**
	 * Returns null for a negative index or for one at or past the end, e.g. -1 or cards.size().
	 */
	public AbstractCardModel getCard(int position) {
		if (position >= 0 && position < cards.size()) {
			return cards.get(position);
		}
		return null;
	}

	public int getCardCount() {
		return cards.size();
	}

	/**
	 * Adds the model only once; a later call with an equal model keeps the first entry.
	 */
	public void cacheModel(AbstractCardModel model) {
		if (!modelCache.containsKey(model)) {
			modelCache.put(model, model);
		}
	}
}
