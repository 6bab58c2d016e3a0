/*
 * Declares a single factory method that builds a card listener from a tag, event id, channel id
 * and position.
 */
package org.velreren.basecore.card.event;

/**
 * <p>
 * Card的工厂类，主要是定义不同事件的生成方法
 * </p>
 * 
 */
public interface CardFactory {
    CardListener create(String tag, int eventId, int channelId, int position);
}
