/*
 * Wraps a CardData payload as a card whose top and bottom dividers mirror the background flags
 * given to the constructor. Every shorter constructor delegates to the five-argument one, passing
 * false and 0 for whatever it omits.
 */
package org.velreren.basecore.card.holder;

import org.velreren.basecore.card.model.CardBase;
import org.velreren.basecore.card.model3.CardDivider;

public class BaseCard<T extends CardData> extends CardBase {
    private static final long serialVersionUID = 1L;

    public int order;
    public int cardIndex;
    public T mData;

    public BaseCard(T data) {
        this(data, false, 0, false, 0);
    }

    public BaseCard(T data, boolean hasTopBg, boolean hasBottomBg) {
        this(data, hasTopBg, 0, hasBottomBg, 0);
    }

    public BaseCard(T data, boolean hasTopBg) {
        this(data, hasTopBg, 0, false, 0);
    }

    public BaseCard(T data, boolean hasTopBg, int topBgType) {
        this(data, hasTopBg, topBgType, false, 0);
    }

    public BaseCard(T data, boolean hasTopBg, int topBgType, boolean hasBottomBg, int bottomBgType) {
        mData = data;
        has_top_bg = hasTopBg;
        top_bg_type = topBgType;
        // Each divider is a new CardDivider built with this card. For example, BaseCard(data,
        // true, 2) gives a top divider with has_divider true and type 2, and a bottom divider with
        // false and 0.
        top_divider = new CardDivider(this);
        top_divider.has_divider = hasTopBg;
        top_divider.divider_type = topBgType;
        has_bottom_bg = hasBottomBg;
        bottom_bg_type = bottomBgType;
        bottom_divider = new CardDivider(this);
        bottom_divider.has_divider = hasBottomBg;
        bottom_divider.divider_type = bottomBgType;
    }

    @Override
    public CardType getCardFromType() {
        return CardType.CUSTOM;
    }
}
