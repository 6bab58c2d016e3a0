/*
 * Abstract serializable base for card models: public fields for the card id, top and bottom
 * background types and flags, top and bottom dividers, show and subshow types, a committer flag
 * and an internal name, plus an abstract method that reports the card's kind as a CardType.
 */
package org.velreren.basecore.card.model;

import java.io.Serializable;

import org.velreren.basecore.card.model3.CardDivider;

/**
 * Each subclass reports its kind through getCardFromType. Card always answers ORIGINAL.
 */
public abstract class CardBase implements Serializable {
    public String id;
    public int bottom_bg_type;
    public int top_bg_type;
    public int show_type;
    public int subshow_type;
    public boolean has_bottom_bg;
    public boolean has_top_bg;
    public CardDivider top_divider;
    public CardDivider bottom_divider;
    public int has_committer;
    public String internal_name;

    public abstract CardType getCardFromType();

    public enum CardType {
        UNKNOWN,
        ORIGINAL,
        CUSTOM
    }
}
