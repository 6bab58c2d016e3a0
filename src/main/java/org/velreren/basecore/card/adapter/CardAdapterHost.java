package org.velreren.basecore.card.adapter;

import android.os.Handler;

import org.velreren.basecore.card.channel.CardBroadcastRegistry;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.event.CardStyleFactory;

/**
 * <p>
 * Defines a host object for all the dependencies of {@link RecyclerViewCardAdapter}
 * </p>
 *
 */
public interface CardAdapterHost {
	/**
	 * All getters may return null; RecyclerViewCardAdapter returns null for each one when it has
	 * no delegate.
	 */
	Handler getMainHandler();

	Handler getWorkHandler();

	CardStyleFactory getPrimaryStyle();

	CardStyleFactory getSecondaryStyle();

	CardChannelListener getChannelListener();

	CardBroadcastRegistry getBroadcastRegistry();
}
