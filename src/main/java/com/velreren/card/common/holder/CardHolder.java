/*
 * Keeps one card channel listener in a static field that any code can set or read.
 */
package com.velreren.card.common.holder;

import org.velreren.basecore.card.channel.CardChannelListener;

public final class CardHolder {

	public static CardChannelListener card;
}
