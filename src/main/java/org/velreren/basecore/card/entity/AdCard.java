/*
 * Holds one advertisement as plain public fields with no behaviour of its own. It extends
 * BaseEntity, so it also carries the inherited meta, statistics and click_event. Any extra
 * attributes live in the nested AdExtra, reached through data.
 */
package org.velreren.basecore.card.entity;

import java.io.Serializable;

/**
 * 广告model
 */
public class AdCard extends BaseEntity {
    private static final long serialVersionUID = 1L;
    /**
     * Image width and height are kept as strings rather than numbers, so callers must convert them
     * before doing any size arithmetic.
     */
    public String adimg_w;// 广告图宽度
    public String adimg_h;// 广告图高度

    public int slot_id;// 广告ID

    public int partner_id;// 广告位ID

    public String ad_desc;// 描述

    public String ad_name;// 广告名字

    public String ad_link;// 跳转链接

    public String album_id;// 专辑ID

    public int id;// ID

    public String pack_version;// 包版本

    public String pack_name;// 包名

    public String popup_pic;// 弹出图片

    public String banner_pic;// 焦点图

    public String list_logo;// 站内logo

    public int web_effective;

    public int open_type;// 打开方式

    public int call_app;// 调用应用

    public int type;

    /**
     * uptime is the only long field here; every other numeric field is an int that defaults to 0
     * when unset.
     */
    public long uptime;

    public String app_dp;

    public String trd_link;

    public String ad_json;

    public String app_details;
    public AdExtra data;

    /**
     * AdExtra declares no serialVersionUID, so Java derives one from the class shape, and adding
     * or removing a field breaks reading instances serialized before the change.
     */
    public static class AdExtra implements Serializable {

        public String app_id;
        public int ntype;
        public String pid;
        public String month;
        // website Name
        public String webName;
        // website link
        public String webLink;
        public String movie_id;
        public String cinema_id;
        public String date;

        public String qipu_id;
        public String share_ico;
        public String member_service_id;
        public String score;// VIP Score
        public String transform_price; // VIP new Price
        public String now_price; // VIP new Price
        public String old_price; // VIP old Price
        public String good_id;
        public int app_type;
        public String from_type;
        public String from_subtype;
        public String event_id;
        public String fc;
        public String fr;
        public String event_type;
        public String page_id;
        public String game_id;
        public String movie_level;

    }
}
