/*
 * Serializable card record. items holds untyped objects, so readers must cast each one.
 * Serializing the card works only if those objects and the ClickEvent fields are serializable too.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

import app.player.ClickEvent;

/**
 * One card of a player page as JSonUtilCard reads it: its id, name and type, its items (card
 * blocks), the ids of the albums it shows and the events of its "more" and top-right buttons.
 */
public class Card implements Serializable {
    public String _id;
    public String card_id;
    public String name;
    public int show_type;
    public int has_more;
    public int slot_id;
    public String time_per_day;
    public String show_time;
    public List<Object> items;
    public List<String> albumIdList;
    public ClickEvent more_event;
    public ClickEvent tr_event;
}
