package org.velreren.basecore.card.channel;

import org.velreren.basecard.common.channel.broadcast.BroadcastListener;

/**
 * 卡片的广播接收者
 *
 */
public interface CardBroadcastListener extends BroadcastListener
{
}
