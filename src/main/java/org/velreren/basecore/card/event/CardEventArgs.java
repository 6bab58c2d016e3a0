/*
 * Carries the data handed to card click and long-click callbacks: the card model, a free-form tag,
 * pingback statistics and the clicked item. All fields are public, and the no-argument constructor
 * leaves every one of them null.
 */
package org.velreren.basecore.card.event;

import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.card.pingback.PingbackItem;
import org.velreren.basecore.card.view.AbstractCardModel;

public class CardEventArgs {
    public AbstractCardModel model;
    public Object tag;
    public PingbackItem statistics;
    public CardItem clickEvent;

    public CardEventArgs() {
    }

    public CardEventArgs(AbstractCardModel model, Object tag) {
        this.model = model;
        this.tag = tag;
    }
}
