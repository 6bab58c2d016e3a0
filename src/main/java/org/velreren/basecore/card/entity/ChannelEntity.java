/*
 * Models one channel card entry with display, ordering and visibility fields, plus a string map
 * named other that the helpers read for download flags and keyed values. When other is null, every
 * helper gives false, -1 or an empty string.
 */
package org.velreren.basecore.card.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.card.model.BookingInfo;
import org.velreren.basecore.card.model.VoteInfo;
import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.utils.StringUtils;

/**
 * 频道基础model
 */
public class ChannelEntity extends BaseEntity implements Cloneable {

    public String up;

    public String _id;
    public String _pc;
    public String img;
    public String img_type;
    public int ctype;
    public String sub_ctype;
    public String txt;
    public String play_status;

    /* 卡片显示顺序 */
    public int order;
    public int is_default;
    public int localFlag = 0;
    public int stype;
    public VoteInfo mPkVote;

    public BookingInfo mStarPrevues;

    public int _tvct = -1;
    public HashMap<String, String> local_data = new HashMap<String, String>();
    public int show_order;
    /**
     * 频道左上角角标
     */
    public int label;

    /**
     * true：卡片可见，false：卡片不可见
     */
    public boolean shown;

    public transient Map<String, BaseCardElement> marks;
    public Map<String, String> other;
    public String film_top_icon;
    /**
     * 用于播放流转
     */
    public transient Map<String, CardItem> extra_events;

    /**
     * 播放流转用关键字
     */
    public transient List<CardItem> keywords;

    public boolean hasOtherInfo() {
        if (other != null && other.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean canBeDownload() {
        // Only the exact string "1" under "_dl" counts. A missing key yields null, which equals
        // rejects, so the result is false.
        return (hasOtherInfo() && "1".equals(other.get("_dl")));
    }

    public int getDlCtrl() {
        int ret = -1;
        if (hasOtherInfo()) {
            String sret = other.get("dl_ctrl");
            // An empty or missing value skips conversion and keeps -1; otherwise StringUtils.toInt
            // converts it with -1 as its fallback. getDlLevel repeats the same steps for
            // "dl_level".
            if (!StringUtils.isEmpty(sret)) {
                ret = StringUtils.toInt((Object) sret, -1);
            }
        }
        return ret;
    }

    public int getDlLevel() {
        int ret = -1;
        if (hasOtherInfo()) {
            String sret = other.get("dl_level");
            if (!StringUtils.isEmpty(sret)) {
                ret = StringUtils.toInt((Object) sret, -1);
            }
        }
        return ret;

    }

    public String getStrOtherInfo(String key) {
        String value = "";
        if (other != null && key != null) {
            // The result is "" only when other or key is null; an absent key gets null from
            // Map.get, not "".
            value = other.get(key);
        }
        return value;
    }

    public int getIntOtherInfo(String key) {
        int value = -1;
        if (other != null && key != null) {
            value = StringUtils.toInt((Object) other.get(key), -1);
        }
        return value;

    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            // Object.clone copies fields one level deep, so other, local_data, marks and the other
            // collections stay shared with the clone.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            // rethrow the checked exception unchanged without declaring it
            throw ChannelEntity.<RuntimeException>sneakyThrow(e);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
