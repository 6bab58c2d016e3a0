package org.velreren.basecore.card.channel;

import org.velreren.basecard.common.channel.remote.RemoteCall;

/**
 * 卡片间通讯接口
 *
 */
public interface CardChannelListener extends RemoteCall
{
}
