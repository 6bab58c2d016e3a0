package org.velreren.basecore.card.pingback;

/**
 * Item-level statistics record extending Pingback with document, card position, source and
 * promotion fields, mostly strings.
 */
public class PingbackItem extends Pingback {
    private static final long serialVersionUID = 1L;

    /**
     * docs, search_time, cardrctp, from_card_show_type and from_card_show_order are ints
     * defaulting to 0, so an unset value cannot be told apart from a real zero.
     */
    public int docs;
    public String spid;

    public String eventId;

    public String bucket;

    public String area;

    /**
     *  点聚搜统计
     * */
    public int search_time; //: "doc搜索时间",
    public String s_docids;
    public String ad_zone_id;//: "广告位id"

    //docs拆分
    public String itemlist;
    public String itemposlist;
    public String itemsourcelist;

    /**
     * cardlist and itemsourcelist repeat names from PingbackCard but are independent fields. spid
     * and s_docids likewise repeat fields of PingbackRpage.
     */
    public String cardlist;
    public int cardrctp;
    public String cardposlist;
    public int from_card_show_type;
    public int from_card_show_order;
    public String from_card_id;
    public String from_card_name;
    public String pingback_type;
    public String source;
    public String c_rclktp;



    public String ptid;

    public String ptype;
    public String r_click_type; //"外部推广用字段"
    public String r_click_usract; //"外部推广用字段"
    public String r_show_type; //"外部推广用字段"
    public String r_show_usract; //"外部推广用字段"
    public String time_slice;//: "时间切片",
    public String block;//: "访问过程中所处的板块",
    public String card_block;
    public String click_type;
    public String show_type;
    public String event;
    public String show_usract; //"外部推广用字段"
    public String click_usract; //"外部推广用字段"
    public String from_subtype;
    public String from_type;

    public String from_page_block;
    public String from_page_id;
    public String from_page_name;
    public String slot_id;
}
