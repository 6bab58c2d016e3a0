/*
 * Serializable, cacheable holder for one page or play response. Code elsewhere fills its public
 * fields directly: lists, maps, cards and flags with their defaults set here. Beyond those fields
 * it keeps only a private cache timestamp, which the Cacheable setter writes and the getter reads.
 * toString produces a multi-line dump of selected paging, filter and navigation fields.
 */
package app.player;

import com.iqiyi.passportsdk.model.UgcInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.model.Card;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.cache.model.Cacheable;

public class ViewObject implements Serializable, Cacheable {
	public boolean isLand;
	private static final long serialVersionUID = -1123840255066182884L;

	public int code;
	public String history_url; // 添加历史记录对应的接口
	public String pingback;
	public String name;
	/**
	 * These collections start as null, since no field initialiser creates them; callers must check
	 * before iterating.
	 */
	public List<Object> category;
	public int data;
	public String sort_type;
	public String sort_value;
	public String first_letters;
	public String ages;
	public String regions;
	public String typess;
	public String recommend_attach;	//推荐锁定序列
	public String event_id; //活动ID

	public String bkt;
	public int sort_on;
	public int filter_on;
	public Map<Object, List<Object>> nav;
	public Map<Integer, List<String>> preset_keys;
	public List<VideoInfo> rec_albums;

	public Map<String, Object> adArray;
	
	public Map<String, Object> eArray;
	/**
	 * The key is an Integer and the value a VideoInfo, both printed through the map's own toString
	 * in the debug dump.
	 */
	public Map<Integer, VideoInfo> changeAlbum;
	public String before;
	public String prev_page;
	public String allSorts;
	public String page_id;
	public int tabindex;
	public int defaultindex;
	public int status;
	public String up_tm;
	public String page_title;
	public int fromtype;
	public int fromsubtype;
	public List<Card> albumCardList;
	public List<Map<String, Object>> albumIdList;
	public List<Map<String, Object>> prg_list;
	public Map<String, Object> albumArray;
	public Map<String, Object> mArray;
	public Map<String, Object> activiteUserInfoArray;
	public Map<String, Object> dynamicInfoArray;
	public PlayExtraObject mCurrentObj;
	public UgcInfo mUgcInfo;
	public Map<String, Object> muaArray;	 // 聚合页用户信息
	public Map<String, Object> mutArray; // 聚合页Tab列表
	public Map<String, Object> vArray; //聚合页视频信息
	public Map<String, Object> commentInfoArray; // 评论信息
	public Map<String, Object> mufArray; // 聚合页关注接口
	public Map<String, Object> mubArray; // 聚合页背景接口
	public long exp_ts;
	public long now;
	public String log = "";
	/**
	 * These three flags and the comment-box flags below start false until the response sets them.
	 */
	public boolean isFromBaiduVoice = false;
	public List<ClickEvent> tabs;
	public List<CardBlock> tabsList;
	public boolean inputBoxEnable = false;//显示评论框
	public boolean contentDisplayEnable = false;//显示正文部分
	public boolean fakeWriteEnable = false;//评论时是否需要验证
	public boolean fromNet;
	public String fans_url;
	public List<String> dl_res_current;
	public List<String> dl_res_favor_list;
	public List<String> dl_res_surround_album;
	/**
	 * Its _cid is separate from current_album_cid below, which keeps its own default of -1.
	 */
	public CardInfo current_album;
	public CardBlock current_album_B;
	/**
	 * Starts with a fixed display string instead of null, so readers get text even when the
	 * response does not replace it.
	 */
	public String jincaiTitle = "独播";
	public String page_banner;
	public int show_login;  //顶部登入状态显示
	/**
	 * recommend, page_type and current_album_cid all use -1 as their unset value, while most other
	 * int fields default to 0.
	 */
	public int recommend = -1;
	/**
	 * Null until set, so a comparison should call equals on a literal rather than on this field.
	 */
	public String isPlayerRecommend = null;
	public boolean hasToped = false;
	public boolean hasDowned = false;
	public String mUserIcon = "";
	public String block ="";
	public String purl = "" ;
	public String rpage = "";
	public String pp = "";	
	public String from_cid;
	public String lastfeed_timestamp;
	public String lastfeed_id;
	public int page_type = -1;	
	public String prev_card;
	public int videoStatus;
	
	/**
	 * A raw ArrayList with no element type, left null until assigned.
	 */
	public ArrayList weightList = null;
	public String qc_txt = null;
	public String qc_word = null;
	public String qc_real = null;

	public int ugc_feed_type;
	public int ugc_feed_code;
	public String page_name;   // 列表页和视频页标题
	public String page_desc;   // 列表页和视频页描述
	/**
	 * Null until assigned, unlike the string fields initialised to "".
	 */
	public Map<String, String> site_icons = null;	
	public int current_album_cid = -1;
	
	
	/**
	 * 该数据对象缓存在指定情况下的时间戳
	 */
	private long cacheTimestamp;

	// Only builds the description when the card runtime flag is set; otherwise returns an empty string.
	@Override
	public String toString() {
		// Stays empty when CardRuntime.isReady() is false, so a log line using this object prints
		// nothing.
		String objectStr = "";
		if(CardRuntime.isReady()) {
			// Each field is written as "name:value, " followed by a newline. Lists and maps use
			// their own toString, and null fields print as "null". up_tm alone is passed through
			// StringUtils.toStr with an empty fallback.
			objectStr = new StringBuffer().append("ViewObject <")
					.append("code:").append(code).append(", \n")
					.append("data:").append(data).append(", \n")
					.append("sort_type:").append(sort_type).append(", \n")
					.append("sort_value:").append(sort_value).append(", \n")
					.append("first_letters:").append(first_letters).append(", \n")
					.append("ages:").append(ages).append(", \n")
					.append("regions:").append(regions).append(", \n")
					.append("typess:").append(typess).append(", \n")
					.append("sort_on:").append(sort_on).append(", \n")
					.append("filter_on:").append(filter_on).append(", \n")
					.append("albumIdList:").append(albumIdList).append(", \n")
					.append("albumArray:").append(albumArray).append(", \n")
					.append("eArray:").append(eArray).append(", \n")
					.append("changeAlbum:").append(changeAlbum).append(", \n")
					.append("category:").append(category).append(", \n")
					.append("before:").append(before).append(", \n")
					.append("up_tm:").append(StringUtils.toStr((Object) up_tm, "")).append(", \n")
					.append("nav:").append(nav).append(", \n")
					.append("preset_keys:").append(preset_keys).append(", \n")
					.append("show_login:").append(show_login).append(", \n")
					.append("history_url:").append(history_url).append(", \n")
					.append("\n>").toString();
		}
		return objectStr;
	}
	/**
	 * Returns the value last stored by setCacheTimestamp, or 0 for a new object.
	 */
	public long getCacheTimestamp() {
		return cacheTimestamp;
	}
	@Override
	public void setCacheTimestamp(long cacheTimestamp) {
		this.cacheTimestamp = cacheTimestamp;
	}

}
