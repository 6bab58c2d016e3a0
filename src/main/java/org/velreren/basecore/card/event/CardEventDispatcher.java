/*
 * Combines the click, event and long-click listener interfaces into one abstract base that keeps
 * an adapter host. setAdapter ignores null, so once a host is set it can be replaced but not
 * cleared.
 */
package org.velreren.basecore.card.event;

import org.velreren.basecore.card.adapter.CardAdapterHost;

/**
 * <p>
 * 卡片事件帮助类
 * </p>
 * 
 */
public abstract class CardEventDispatcher implements CardClickListener, CardEventListener, CardLongClickListener {
	private CardAdapterHost adapter;

	protected CardEventDispatcher() {
	}

	public void setAdapter(CardAdapterHost adapter) {
		if (adapter != null) {
			this.adapter = adapter;
		}
	}
}
