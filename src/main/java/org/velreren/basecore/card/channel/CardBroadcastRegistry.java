/*
 * Forwards broadcast listener registrations to the CardBroadcastManager singleton, which is
 * fetched once when the registry is created. Card filters go to registerCardReceiver and system
 * filters to registerSystemReceiver; both calls do nothing when the singleton is null.
 */
package org.velreren.basecore.card.channel;

import android.content.IntentFilter;

import org.velreren.basecard.common.statics.CardBroadcastManager;

/**
 * <p>
 * 卡片广播生命周期管理
 * </p>
 */
@Deprecated
public final class CardBroadcastRegistry {
	private CardBroadcastManager delegate = CardBroadcastManager.getInstance();

	public void register(CardBroadcastListener listener, IntentFilter[] filters) {
		if (delegate != null) {
			delegate.registerCardReceiver(listener, filters);
		}
	}

	public void registerSystem(CardBroadcastListener listener, IntentFilter[] filters) {
		if (delegate != null) {
			delegate.registerSystemReceiver(listener, filters);
		}
	}

}
