package org.velreren.basecore.card.event;

import org.velreren.basecore.card.model.CardBase;
import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * <p>
 * 创建带样式的 {@link CardListener}
 * </p>
 * 
 */
public interface CardStyleProvider {
    /**
     * The two integer style values choose the styling; card, model and pingback give the context.
     */
    CardListener createStyled(final CardBase card,
                              final AbstractCardModel model,
                              final CardItem pingback,
                              int primaryStyle, int secondaryStyle);
}
