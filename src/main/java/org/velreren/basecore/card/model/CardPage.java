/*
 * Serializable, cacheable page of cards: page metadata, paging state, share text, the kvpairs
 * extras and lists of Card. Cards are added, removed and merged while holding this page's own
 * monitor, and addCard lazily creates a synchronized list on first use. indexOfCard and removeCard
 * match cards with Card.equalToCard rather than equals. The cache contract is met through the
 * private timestamp and exp_time; pageDataMgr and kvpairsMap are transient, so they are not
 * written when the page is serialized.
 */
package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.velreren.basecard.common.config.ConfigTarget;
import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.basecore.card.CardUnit;
import org.velreren.basecore.card.pingback.PingbackRpage;
import org.velreren.cache.model.Cacheable;

public class CardPage implements Serializable, Cacheable, ConfigTarget {
    private static final long serialVersionUID = 1L;
    /**
     * Written only through setCacheTimestamp and read through getCacheTimestamp; it starts at 0.
     */
    private long timestamp = 0;
    public String category_id;
    public String name;
    public String page_name;
    public String page_t;
    public String page_st;
    public String page_v;
    public String page_banner;
    public String page_desc;
    public int pg_size;
    public boolean has_next;
    /**
     * Paging starts at 1, not 0.
     */
    public int page_num = 1;
    public String next_url;
    public CardExtraInfo kvpairs;
    public String share_title;
    public String share_desc;
    public String share_url;
    public String share_pic;
    public List<Card> cards;
    public List<Card> pop_cards;
    public String block;
    public String from_category_id;
    public String spid;
    public int exp_time;
    public int is_baseline;
    public transient JSONObject kvpairsMap;
	public String pingback_switch = "1";
    public PingbackRpage statistics;

	private transient CardUnit pageDataMgr;
	public List<Card> rightCards;

	/**
	 * Stays -1 until setResultId is called.
	 */
	private int resultId = -1;

    public CardUnit getPageDataMgr() {
        return pageDataMgr;
    }

    public void setPageMgr(CardUnit pageDataMgr) {
        this.pageDataMgr = pageDataMgr;
    }

    /**
     * Moves rather than copies the cards: each one is appended through addCard and then removed
     * from the source list, so page.cards ends empty. A null page or a null or empty card list
     * leaves both pages untouched. Only this page's lock is taken, not the source page's, and the
     * source list must support iterator removal.
     */
    public void mergePage(CardPage page) {
        if (page != null && !CollectionUtils.isNullOrEmpty(page.cards)) {
            synchronized (this) {
                Iterator<Card> iterator = page.cards.iterator();
                while (iterator.hasNext()) {
                    this.addCard(iterator.next());
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the first position whose card reports equalToCard, or -1 when the argument or the
     * list is null or nothing matches; for cards [A, B, A2] where A2 matches A, asking for A gives
     * 0. It reads the list without taking the page lock.
     */
    public int indexOfCard(Card card) {
        if (card == null || cards == null) {
            return -1;
        }
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).equalToCard(card)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes every matching card, not just the first: for [A, B, A2] with A2 matching A, removing
     * A leaves [B] and returns true. It returns false for a null card, a null list or no match.
     */
    public boolean removeCard(Card card) {
        synchronized (this) {
            if (card != null && cards != null) {
                boolean modified = false;
                Iterator<Card> iterator = cards.iterator();
                while (iterator.hasNext()) {
                    Card _card = iterator.next();
                    if (_card.equalToCard(card)) {
                        iterator.remove();
                        modified = true;
                    }
                }
                return modified;
            } else {
                return false;
            }
        }
    }

    /**
     * A null card is rejected with false and does not create the list. The synchronized list is
     * made only when the field is still null, so a list assigned directly to cards is kept as it
     * is.
     */
    public boolean addCard(Card card) {
        synchronized (this) {
            if (card != null) {
                if (cards == null) {
                    cards = Collections.synchronizedList(new ArrayList<Card>());
                }
                cards.add(card);
                return true;
            } else {
                return false;
            }
        }
    }

    public long getCacheTimestamp() {
        return timestamp;
    }

    public int getExpireTime() {
        return this.exp_time;
    }

    @Override
    public void setCacheTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Each card is printed through Card.toString.
        return "Page{" +
                "name='" + name + '\'' +
                ", page_name='" + page_name + '\'' +
                ", page_t='" + page_t + '\'' +
                ", page_st='" + page_st + '\'' +
                ", page_v='" + page_v + '\'' +
                ", page_banner='" + page_banner + '\'' +
                ", page_desc='" + page_desc + '\'' +
                ", pg_size=" + pg_size +
                ", has_next=" + has_next +
                ", next_url='" + next_url + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_desc='" + share_desc + '\'' +
                ", share_url='" + share_url + '\'' +
                ", share_pic='" + share_pic + '\'' +
                ", cards=" + cards +
                ", block='" + block + '\'' +
                ", from_category_id='" + from_category_id + '\'' +
                ", spid='" + spid + '\'' +
                ", exp_time=" + exp_time +
                ", timestamp=" + timestamp +
                ", category_id='" + category_id + '\'' +
                ", page_num=" + page_num +
                ", statistics=" + statistics +
                ", pingback_switch='" + pingback_switch + '\'' +
                ", kvpairs=" + kvpairs +
                ", mPageDataMgr=" + pageDataMgr +
                '}';
    }

	public void setResultId(int resultId) {
		this.resultId = resultId;
	}

	public int getResultId() {
		return resultId;
	}

	/**
	 * Returns the live list itself, not a copy, so changes through it change the page; it is null
	 * until a card is added or the field is assigned.
	 */
	public List getCards() {
		return cards;
	}
}
