package org.velreren.basecore.card.event;

/**
 * <p>
 * 卡片的Style生成工厂
 * </p>
 * 
 */
public abstract class CardStyleFactory extends AbstractCardFactory implements CardStyleProvider {
}
