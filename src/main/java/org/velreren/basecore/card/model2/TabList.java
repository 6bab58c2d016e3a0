/*
 * Serializable tab container. tabs is an untyped Object list, and card refers to a Card.
 */
package org.velreren.basecore.card.model2;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.model.Card;

public class TabList implements Serializable {
    private static final long serialVersionUID = 1L;

    public int tab_size;
    public int current_tab;
    public List<Object> tabs;
    public Card card;
}
