package org.velreren.basecore.card.event;

/**
 * <p>
 * 非静态工厂
 * </p>
 * 
 */
public abstract class AbstractCardFactory implements CardFactory {
}
