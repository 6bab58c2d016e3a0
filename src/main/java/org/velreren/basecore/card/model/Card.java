/*
 * Holds one card of a page as parsed from JSON, with public fields named after the JSON keys.
 * CardDataManager reads top_banner, bItems and bottom_banner to build the card's rows and sets
 * page and cardDataMgr while doing so. Transient fields are not part of Java serialization, and
 * Gson skips them as well.
 */
package org.velreren.basecore.card.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecard.common.config.CardConfig;
import org.velreren.basecard.common.config.ConfigTarget;
import org.velreren.basecore.card.CardDataManager;
import org.velreren.basecore.card.model2.BlockList;
import org.velreren.basecore.card.model2.TabList;
import org.velreren.basecore.card.entity.AdCard;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.entity.CircleComment;
import org.velreren.basecore.card.entity.CircleProp;
import org.velreren.basecore.card.pingback.PingbackItem;
import org.velreren.basecore.card.model3.CardTheme;

public class Card extends CardBase implements Serializable, CardConfig {
    private static final long serialVersionUID = 1L;

    /**
     * Its item list decides whether a footer exists and which kind it is.
     */
    public CardSection bottom_banner;
    /**
     * Its title_style picks the header kind, and its items feed the header operation.
     */
    public CardTitle top_banner;
	/**
	 * Set by CardDataManager when the card is built, and used by getPage and getAdStr.
	 */
	public CardPage page;
    /**
     * This field is transient, so it is not serialized and is null after deserialization.
     */
    public transient List<CircleComment> commentItems;
    public List<Object> userItems;
    public CircleProp circleProp;
    public List<Object> propItemList;
    public List<Object> sortItems;
    public List<Object> filterItems;
	public List<Object> tabs_list;

    public int meta_num;
    public String name;
    public Map<String, ChannelEntity> data;
    public int order;
    public int show_order;
    public BlockList index;
    public String selected_tags;
    public String tab_id;
    public int show_all;
    public int defaultSort;
    public CardTheme style;
    public PingbackItem statistics;
    public ChannelEntity curItem;
    public TabList tabIndex;
	/**
	 * Starts as "1" for a freshly constructed card.
	 */
	public String pingback_switch = "1";
    /**
     * Gson builds cards through this constructor, so pingback_switch keeps "1" unless the JSON
     * sets it.
     */
    public Card() {

    }

    /**
     * Cards match only by internal_name. A card whose internal_name is null matches nothing, not
     * even itself. CardPage.indexOfCard and removeCard rely on this rule.
     */
    public boolean equalToCard(Card aCard) {
        if (aCard == null || internal_name == null) {
            return false;
        }
        return internal_name.equals(aCard.internal_name);
    }

    public boolean is_cupid; // 是否是 cupid 广告卡片
    public int meta_num_banner;

	public boolean has_banner;

    public List<AdCard> adItems;
    public int total_num;// 轮播图或者是橱窗的总数
    public String ad_str;// 广告卡片的搜索关键字
	public String adType;

	public String bg_mode;

    public String next_path;
	/**
	 * The body row's items. CardDataManager treats null as an empty list.
	 */
	public List<ChannelEntity> bItems;
	public List<ChannelEntity> extra_bItems;

    public String tv_up;
    public String tv_down;

    public CardExtraInfo kvpairs;
	public List<String> photoUrls;
	public List<String> photoShapes;
	public int banner_num;
	public String img_ratio;//封面图片比例
	public List<String> dl_resList;
    public int card_shownum;
    // 浮层
    public BlockList float_index;
    public int float_type;
    public ChannelEntity feedData; // card 的反馈数据
	public String pp;
	public transient JSONObject pp_ext;
	public String thumbnail_color;

    /**
     * These transient fields are not serialized and come back null, so they must be set again
     * after reading.
     */
    public transient JSONObject kvpairsMap;

    /**
     * Set by CardDataManager for every card it builds. It is transient, so it is null after Java
     * deserialization and is never read from JSON.
     */
    private transient CardDataManager cardDataMgr;

    public void setCardDataMgr(CardDataManager cardDataMgr) {
        this.cardDataMgr = cardDataMgr;
    }

    public CardDataManager getCardDataMgr() {
        return cardDataMgr;
    }

    /**
     * Always returns null.
     */
    public CardConfig.ThemeType cardSource() {
        return null;
    }

    public String getAliasName() {
        // The alias is the card's id.
        return this.id;
    }

    /**
     * CardPage implements ConfigTarget, so the owning page is returned as-is. It is null when no
     * page is attached.
     */
    public ConfigTarget getPage() {
        return page;
    }

    @Override
    public CardType getCardFromType() {
        return CardType.ORIGINAL;
    }

	public String getAdStr() {
		// A cupid card with a null or empty ad_str falls back to the page's statistics keyword.
		// Otherwise ad_str is returned, even if null or empty.
		if(is_cupid && TextUtils.isEmpty(ad_str)) {
			if(page != null && page.statistics != null) {
				return page.statistics.ad_str;
			}

		}

		return ad_str;
	}

    @Override
    public String toString() {
        // The title is shown as null when there is no top_banner.
        return "Card: " +
                "id = " + this.id +
                ", name = " + this.name +
                ", title = " + (this.top_banner == null ? null : this.top_banner.card_name) +
                ", show_type = " + this.show_type +
                ", sub_show_type = " + this.subshow_type +
                ", show_order = " + this.show_order;
    }
}
