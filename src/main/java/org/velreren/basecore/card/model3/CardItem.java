/*
 * Serializable model of one card item: a type, text, icon, pingback statistics, the raw JSON text
 * it came from, and a CardData payload. CardData is a flat bag of strings and ints covering ads,
 * videos, pages, users, tabs, plugins and purchase info. PluginParams and BizParams carry the same
 * five string fields. These classes only hold data, and readers pick the fields they need.
 */
package org.velreren.basecore.card.model3;

import java.io.Serializable;

import org.velreren.basecard.common.video.CardVideoBuyInfo;
import org.velreren.basecore.card.entity.AdCard;
import org.velreren.basecore.card.pingback.PingbackCard;

/**
 * 业务卡数据model 之 CardItem
 */
public class CardItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String show_order;
    /**
     * CardItem的数据
     */
    public CardData data;
    public int type;

    public String txt;
    public String icon;

    /**
     * Serializing a CardItem while this field, CardData.mAd or CardData.buy_info is non-null
     * requires those types to be Serializable; otherwise ObjectOutputStream throws
     * NotSerializableException.
     */
    public PingbackCard eventStatistics;
    /**
     * This is a separate string, so edits to the parsed fields are not reflected here unless both
     * are updated.
     */
    public String originDataJsonText;

    /**
     * Declares no serialVersionUID, so the JVM derives one from the class shape; adding, removing
     * or retyping a field changes it, and previously serialized instances then fail to
     * deserialize.
     */
    public static class CardData implements Serializable {


        public String componentName;
        public String isWalletPwdSet;

        public String other_click_url;
        public String other_statistics;
        public String adPageId;
        public int ad_index;
        public AdCard mAd;

        public int userCouldJoinTimes;
        public int todayHasJoined;
        public int update_num;
        public int has_update;
        public String source;
        public String source1;
        public String source2;
        public String source_type;

        public String text;
        public int type;
        public int video_type;
        public int is_3d;

        public String mobile;
        public String wall_id;
        public String zone_id;

        public String level;
        public String vip_type;
        
        public String v_status;
        public String vip_focus;

        public String button;

        public String relation;

        public int t_pano;

        public String msg;

        public String from_subtype;
        public String from_type;

        public String qipu_id;

        public String service_entry;
        public String play_tv_id;
        public String aid;
        public int is_province;

        public String vote_id;
        public String card_id;

        public String load_img;
        public String sub_load_img;
        public String nav;
        /**
         * Independent of biz_id below, so a value set in one is not seen through the other.
         */
        public String bizId;
        public String biz_id;
        public BizParams biz_params;
        /**
         * plugin_params and plugin_params_string are separate fields, and nothing here keeps them
         * in step.
         */
        public PluginParams plugin_params;
        public String plugin_params_string;
        public String biz_plugin;
        /**
         * Starts at 1, while the other int fields in CardData start at 0.
         */
        public int t_3d = 1;

        public String star_name;
        public String state;
        public int no_category_lib;

        public String page_id;
        public String page_sort;
        public int open_type;
        public String page_st;
        public String page_v;
        public String page_tags;
        public String page_type;


        public String page_name;
        public String page_t;


        public String album_id;
        public String tv_id;
        public String refresh_page;

        public String uid;
        public String user_id;
        public String oid;

        public String skip_note;
        public String filter;
        public String ad;

        public String vod_url;
        public String url;

        public String user_type;

        public String target_id;
        public String eventId;
        public String detailPage;
        public String videoUrl;

        public String shareUrl;
        public String vip_expired_icon;
        public String vip_qrcode_url;
        public String vid;
        public String vcid;
        public String category_id;
        public String pp_id;
        public String channel;
        public String id;
        public String name;
        public String height;
        public String width;
        public String icon;
        public String category;
        public String nick_name;
        public String site;
        /**
         * 是否强制打开
         */
        public String tag_must_open;
        public String feed_id;
        
        public String tab_key;
        public String tab_id;

        public String keyword;
        public String title;

        public String reward_total;
        public String reward_text;

        public String tab_entity_id;
        public String tab_block_id;//block id


        public String ishow_anchor_id;
        public String ishow_room_id;

        /** What a paid video sells; null for a free one. */
        public CardVideoBuyInfo buy_info;
    }


    /**
     * Has the same five fields as BizParams but is a distinct type, so values cannot be assigned
     * between the two without copying. Neither class declares a serialVersionUID.
     */
    public static class PluginParams implements Serializable {
        public String biz_extend_params;
        public String biz_dynamic_params;
        public String biz_params;
        public String biz_statistics;
        public String biz_sub_id;
    }

    public static class BizParams implements Serializable {
        public String biz_extend_params;
        public String biz_dynamic_params;
        public String biz_params;
        public String biz_statistics;
        public String biz_sub_id;
    }
}
