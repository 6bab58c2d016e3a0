package org.velreren.basecore.card.event;

/**
 * <p>
 * Card 事件的父类
 * </p>
 * 
 */
public interface CardListener {
}
