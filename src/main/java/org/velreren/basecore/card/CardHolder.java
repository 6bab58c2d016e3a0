/*
 * Pairs a card with its holder info; the string form is the card's own string, or an empty string
 * when no card is set.
 */
package org.velreren.basecore.card;

import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.holder.BaseCard;

public class CardHolder {
    public Card content;
    public BaseCard info;

    @Override
    public String toString() {
        if (content != null) {
            return content.toString();
        }
        return "";
    }
}
