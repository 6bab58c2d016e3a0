/*
 * Serializable bag of extra page-level values, held by CardPage in its kvpairs field. It is plain
 * public data with no logic, and many fields are strings even where they look like flags or
 * numbers, so readers must parse them. Only the three boolean enable flags and live_type start
 * with non-default values; every other field starts as null, zero or false until something fills
 * it.
 */
package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.LinkedList;

import org.velreren.basecore.card.model2.BlockList;

public class CardExtraInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int userType;

	public String loginEnable;
	public String uploader_icon;
	public String uploader_name;
	public String uploader_uid;
	public String uploader_relation;
	public String nextUpdateTime;
	public boolean hasUserData;
	public int user_num;
	public String is_show_chat;
	/**
	 * Phone sign entry, held as a SignData object rather than flattened into strings.
	 */
	public SignData sign_get_phone_data;
	public String show_img;
	public String is_show_pp;
	public String msg;
	public int show_playrecord;
	public String recommend_list;

	public int videoCount;
	public String album_id;
	public String series_id;
	public String relate_video;

	/**
	 * These pp_ values are strings and live apart from the boolean inputBoxEnable and
	 * fakeWriteEnable below; nothing here links the two forms, so setting one leaves the other
	 * unchanged.
	 */
	public String pp_paopaoWall;
	public String pp_inputBoxEnable;
	public String pp_fakeWriteEnable;

	/**
	 * These three start as true, so an instance that never sets them reads as enabled rather than
	 * disabled.
	 */
	public boolean inputBoxEnable = true;
	public boolean fakeWriteEnable = true;
	public boolean contentDisplayEnable = true;

	public String page_name;
	public String page_title;
	/**
	 * Index data held as a BlockList object instead of a string like most neighbouring fields.
	 */
	public BlockList index;
	public String show_old_data;

	public String vip_level_gift;

	public String source_id;
	public String default_tab;
	public String video_tab;
	public String see_more_tab;
	public String little_video_url;
	public String hotspot_text;
	public String little_video_text;

	public String timeline_url;
	public String timeline_text;
	public String chat_tab;
	public String channel_sort_switch;
	public String chat_room_id;
	public String chat_room_status;
	public String chat_room_tab;
	public String chat_room_channel;
	public String show_hotspot;
	public String append_para;
	public int show_recommend;
	public String hide_entry;
	public String lines_style;
	public String lines_ratio_type;
	public String is_send_fake;

	public int vipSport = 0;

	public String mbd;

	/**
	 * Starts as an empty string rather than null, so calling its methods does not throw unless
	 * something assigns null later.
	 */
	public String live_type = "";

	public String lh_url;

	public String status_code;
	public String status_tip;
	public String tagset_force_safedata;
	public String p13n20_force_safedata;
	public String slide30_force_safedata;
	public int downRefreshNextPage;

	public String slotid;

	public int iconType;
	public int iconType2;

	public String qitan_id;

	public String provider;

	public String mc_content;
	public String mc_title;
	public String mc_closed;
	public int tab_status;

	public String pak_url;
	public String crc;
	public String service_order_change;
	public String package_name;
	public int auto_dl;

	/**
	 * 播放量
	 */
	public int playCount;

	public String avatar;
	/**
	 * 名字
	 */
	public String name;
	public String introduce;
	public int id;
	public int followerCount;
	public String share_tip_cids;
	public String show_pwdset_icon;
	/**
	 * Elements are typed only as Object, so readers must cast each entry themselves.
	 */
	public LinkedList<Object> mWalletGuidePops;

	public String recommendation;

	public String circle_id;
	public String circle_name;
	public String start_time;
	public String end_time;

	public int isShow;

    public String doc_id;

    public String hotRefreshDesc;
    public boolean isHasReward;
    public boolean isRewarded;

    /**
     * Three fixed reward user slots kept as separate fields; a fourth user has no place here.
     */
    public String rewarduser0;
    public String rewarduser1;
    public String rewarduser2;
    public String rewardWord;

    /**
     * The total vote count is text while the remaining votes for today is an int, so the two
     * cannot be compared without parsing.
     */
    public String totalVoteCount;
    public int remainVotesToday;

	public String not_auto_play;
	public String circle_type;

	public String need_baidu_statistics;
	public String passport_id;
	public String birth_place;
	public String birthday;
	public String occupation;

	public String tennis_vip_bg;
	public String no_pingback;

	public int all;
	/**
	 * Text forms of the counts, kept next to the int followerCount and playCount; nothing here
	 * keeps each pair in step.
	 */
	public String followerCount_txt;
	public String playCount_txt;
	public String description;
	public String background;
	public int feed_num;

	public String live_bullet_hell;

    public int playlistCount;

	public int canDel;
	public int column_num;
	public String commentCount;
	public String coupons_num;
	public String feedId;
	public String height;
	public String img;
	public String isAdministrator;
	public String isShutUp;
	public int no_search_result;
	public String qc_real;
	public int qc_status;
	public String qc_word;
	public String sortType1;
	public String sortType1value;
	public String sortType2;
	public String sortType2value;
	public int subscribed;
	public String title;
	public int total;
	public int type;
	public int updated;
	public int video_ctype;
	public String voice_text;
	public String wallId;
	public String wallJoin;

}
