/*
 * Serializable section holder: an effective flag, a layBottom flag, a list of ChannelEntity items
 * and a Card reference.
 */
package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.entity.ChannelEntity;

public class CardSection implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean effective;
    public boolean layBottom;
	public List<ChannelEntity> item_list;
	public Card card;
}
