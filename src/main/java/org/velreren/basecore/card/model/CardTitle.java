/*
 * Serializable title data for a card: display name, style, icon variants with size and type kept
 * as strings, a subname, ChannelEntity items, an effective flag and a Card reference.
 */
package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.entity.ChannelEntity;

public class CardTitle implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean effective;
    /**
     * Card.toString prints this value as the card's title.
     */
    public String card_name;
    public String title_style;
    public String icon;
    public String icon_bigger;
    public String subname;
    public String icon_size;
    public String icon_type;
	public List<ChannelEntity> item_list;
	public Card card;
}
