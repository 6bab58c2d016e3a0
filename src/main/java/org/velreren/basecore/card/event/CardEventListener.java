package org.velreren.basecore.card.event;

/**
 * 卡片通用事件类
 *
 */
public interface CardEventListener extends CardListener
{
}
