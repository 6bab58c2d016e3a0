/*
 * Abstract card model that adds only a CardSection style field for subclasses.
 */
package org.velreren.basecore.card.view;

import org.velreren.basecore.card.model.CardSection;

/**
 * 虚拟View
 * 持有卡片数据
 *
 * @param <VH> 对应ViewHolder类型
 */
public abstract class CardDataModel<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {
    protected CardSection cardStyle;
}
