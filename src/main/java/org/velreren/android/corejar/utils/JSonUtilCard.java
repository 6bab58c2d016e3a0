/*
 * Turns JSON text from card and player responses into ViewObject trees and into the ad, user,
 * star, rank, vote, comment and video models those trees hold, with a few device and file helpers
 * alongside. Each of paras, parasViewObject and parsePlayerReflaction first reads top-level
 * fields, then builds one record per albumIdList entry, and only afterwards resolves each entry's
 * idlist against the albumArray object. Each id goes to a cover2 converter chosen by its prefix,
 * or, when none applies, to json2_S and json2_A. The read helpers return defaults for missing
 * keys, and initThisWithJson copies matching keys into public fields by reflection. The only
 * mutable static is the cached device id.
 */
package org.velreren.android.corejar.utils;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;

import app.player.CardBlock;
import app.player.CardInfo;
import app.player.CardRecord;
import app.player.ClickEvent;
import app.player.CornerMark;
import app.player.EntityInfo;
import app.player.FanRankItem;
import app.player.PlayPoint;
import app.player.RankInfo;
import app.player.RankItem;
import app.player.TextBlock;
import app.player.TopEntry;
import app.player.VideoInfo;
import app.player.VideoInfo2;
import app.player.VideoStream;
import app.player.ViewObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AD;
import org.velreren.android.corejar.model.ActiviteUserInfo;
import org.velreren.android.corejar.model.Card;
import org.velreren.android.corejar.model.CategoryExt;
import org.velreren.android.corejar.model.DynamicInfo;
import org.velreren.android.corejar.model.NewAd;
import org.velreren.android.corejar.model.PlayerTabInfo;
import org.velreren.android.corejar.model.PresetKeys;
import org.velreren.android.corejar.model.Star;
import org.velreren.android.corejar.model.Vote;
import org.velreren.android.corejar.model.Weight;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.CardLog;
import org.velreren.basecore.card.entity.CircleComment;
import org.velreren.basecore.utils.PermissionUtil;
import org.velreren.basecore.utils.StringUtils;

/**
 * Every member is static, so the class is used without instances; mIMEI is the one piece of state
 * kept between calls.
 */
public class JSonUtilCard {

    enum ITEM_TYPE {
        UNKNOWN, _TEXT, _B, _AD, _ACTUSER, STAR
    };

    /**
     * Same as the three-argument form with a null display type; the result is a ViewObject or
     * null, returned as Object.
     */
    public static Object paras(Context context, Object o) {
        return paras(context, o, null);
    }

    /**
     * Parses the JSON text in o into a ViewObject whose albumIdList holds one HashMap per card
     * entry, keyed by the JSON field names. Null, an Integer or empty text yield null. Once
     * parsing begins the ViewObject already exists, so any exception caught below leaves a partly
     * filled object rather than null. For example, text that is not JSON returns a ViewObject with
     * every field still at its class default.
     */
    public static Object paras(Context context, Object o, CardBlock.DisplayType displayType) {
        ViewObject vo = null;
        if ((o != null) && !(o instanceof Integer)) {
            String json = (String) o;
            if (!StringUtils.isEmpty(json)) {
                try {
                    vo = new ViewObject();
                    // The whole document is parsed up front, so a syntax error throws here before
                    // any field is set, and the catch at the end hands back the blank ViewObject.
                    JSONObject data_all = new JSONObject(json);
                    // The two-argument readInt defaults to -1, so a response without code yields
                    // -1. ugc_feed_code below reads the same key with the same default, so the two
                    // fields always hold the same number.
                    vo.code = readInt(data_all, "code");
                    vo.data = readInt(data_all, "data", -1);
                    vo.status = readInt(data_all, "status", 0);
                    vo.before = readString(data_all, "before", "");
                    vo.up_tm = readString(data_all, "up_tm", "");
                    vo.recommend_attach = readString(data_all, "recommend_attach", "");
                    vo.event_id = readString(data_all, "event_id", "");
                    vo.bkt = readString(data_all, "bkt", "");
                    // exp_ts goes through readLong, so a value beyond int range keeps its full
                    // width; a missing key gives 0, while now below falls back to -1 instead.
                    vo.exp_ts = readLong(data_all, "exp_ts", 0);
                    vo.recommend = readInt(data_all, "recommend");
                    // inputBoxEnable, contentDisplayEnable and fakeWriteEnable start from true.
                    // Only a present key that optBoolean reads as false turns one of them off;
                    // leaving the key out of the response keeps it on.
                    vo.inputBoxEnable = readBoolean(data_all, "inputBoxEnable", true);
                    vo.contentDisplayEnable = readBoolean(data_all, "contentDisplayEnable", true);
                    vo.fakeWriteEnable = readBoolean(data_all, "fakeWriteEnable", true);
                    vo.videoStatus = readInt(data_all, "videoStatus", -1);
                    vo.ugc_feed_code = readInt(data_all, "code", -1);
                    vo.ugc_feed_type = readInt(data_all, "type", -1);
                    vo.now = readLong(data_all, "now", -1);
                    vo.lastfeed_id = readString(data_all, "lastfeed_id", "");
                    vo.lastfeed_timestamp = readString(data_all, "lastfeed_timestamp", "");
                    vo.name = readString(data_all, "name", "");
                    vo.from_cid = readString(data_all, "from_cid", "");
                    // others is optional. jincaiTitle is assigned only when that object exists and
                    // holds the key, so in every other case the field keeps the value ViewObject
                    // gives it.
                    JSONObject obj = readObj(data_all, "others");
                    if ((obj != null) && obj.has("jincaiTitle"))
                        vo.jincaiTitle = readString(obj, "jincaiTitle", "独播");

                    vo.sort_type = readString(data_all, "sort_type", "");
                    vo.sort_value = readString(data_all, "sort_value", "");
                    vo.first_letters = readString(data_all, "first_letters", "");
                    vo.ages = readString(data_all, "ages", "");
                    vo.regions = readString(data_all, "regions", "");
                    vo.typess = readString(data_all, "typess", "");

                    // sort_on and filter_on use -1 for a missing key, which keeps absence apart
                    // from an explicit 0. show_login, fromtype and fromsubtype below use 0 as
                    // their fallback instead.
                    vo.sort_on = readInt(data_all, "sort_on", -1);
                    vo.filter_on = readInt(data_all, "filter_on", -1);
                    vo.history_url = readString(data_all, "history_url", "");
                    vo.fans_url = readString(data_all, "fans_url", "");
                    vo.show_login = readInt(data_all, "show_login", 0);
                    vo.page_banner = readString(data_all, "page_banner", "");
                    vo.page_desc = readString(data_all, "page_desc", "");
                    vo.page_title = readString(data_all, "page_title", "");
                    vo.name = readString(data_all, "name", "");
                    vo.page_id = readString(data_all, "page_id", "");
                    // current_album_cid goes through the two-argument readInt, so it is -1 when
                    // the key is absent.
                    vo.current_album_cid = readInt(data_all, "current_album_cid");

                    vo.prev_card = readString(data_all, "prev_card", "");
                    vo.prev_page = readString(data_all, "prev_page", "");
                    vo.fromtype = readInt(data_all, "fromtype", 0);
                    vo.fromsubtype = readInt(data_all, "fromsubtype", 0);
                    vo.pp = readString(data_all, "pp", "");

                    // Each weightList element becomes a Weight. The has checks mean that an
                    // element lacking category_name, category_id or count leaves that Weight field
                    // at its class default rather than at the readString or readInt fallback.
                    // Every element is added, so the list length matches the array. A non-object
                    // element makes weightObj null, and the has call then throws, which ends
                    // parsing through the outer catch.
                    if (data_all.has("weightList")) {
                        ArrayList<Weight> weightList = new ArrayList<Weight>();
                        JSONArray weightArr = data_all.optJSONArray("weightList");
                        for (int i = 0; i < weightArr.length(); i++) {
                            JSONObject weightObj = weightArr.optJSONObject(i);
                            Weight weight = new Weight();
                            if (weightObj.has("category_name"))
                                weight.category_name = readString(weightObj, "category_name", "");
                            if (weightObj.has("category_id"))
                                weight.category_id = readInt(weightObj, "category_id", -1);
                            if (weightObj.has("count"))
                                weight.count = readInt(weightObj, "count", -1);
                            weightList.add(weight);
                        }
                        vo.weightList = weightList;
                    }
                    // These three use null as the fallback rather than the empty string, so an
                    // absent qc_real, qc_txt or qc_word stays null and readers must null-check
                    // them.
                    vo.qc_real = readString(data_all, "qc_real", null);
                    vo.qc_txt = readString(data_all, "qc_txt", null);
                    vo.qc_word = readString(data_all, "qc_word", null);
                    // site_ico is an array of objects with k and v, flattened into one map.
                    // Elements without k are skipped, and a repeated k overwrites the earlier
                    // value, so [{k:a,v:1},{k:a,v:2}] maps a to 2. An element with k but no v
                    // makes getString throw and ends the parse.
                    if (data_all.has("site_ico")) {
                        JSONArray pso = data_all.getJSONArray("site_ico");
                        Map<String, String> siteIcons = new HashMap<String, String>();
                        for (int i = 0; i < pso.length(); i++) {
                            JSONObject json2 = pso.getJSONObject(i);
                            if (json2.has("k")) {
                                siteIcons.put(json2.getString("k"), json2.getString("v"));
                            }
                        }
                        vo.site_icons = siteIcons;
                    }

                    // log is copied only when present, so otherwise the field keeps its default;
                    // the has check is what keeps getString from throwing on a missing key.
                    if (data_all.has("log")) {
                        vo.log = data_all.getString("log");
                    }
                    vo.pingback = readString(data_all, "pingback", "");
                    // Each tab becomes a ClickEvent filled in two passes: first from the tab
                    // object's own primitive and String values, then from its nested data object
                    // into temp.data. The second pass has an effect only if ClickEvent already
                    // created its data member, because initThisWithJson returns at once for a null
                    // target.
                    if (data_all.has("tabs")) {
                        JSONArray jo_array = data_all.optJSONArray("tabs");
                        int count = jo_array.length();
                        List<ClickEvent> tabs = new ArrayList<ClickEvent>();
                        for (int i = 0; i < count; i++) {
                            ClickEvent temp = new ClickEvent();
                            initThisWithJson(temp, (JSONObject) jo_array.get(i));
                            tabs.add(temp);
                            JSONObject data = readObj((JSONObject) jo_array.get(i), "data");
                            if (data != null) {
                                initThisWithJson(temp.data, data);

                            }

                        }
                        vo.tabs = tabs;
                    }
                    // tabindex is written only when the key exists, so an absent key leaves
                    // ViewObject's own value rather than the 0 passed here.
                    if (data_all.has("tabindex")) {
                        vo.tabindex = readInt(data_all, "tabindex", 0);
                    }

                    // Each albumIdList element becomes a HashMap keyed by JSON field names.
                    // Callers and the albumArray pass below read the values back by these keys and
                    // cast them, so the boxed types stored here (Integer, Long, String, List,
                    // ClickEvent) are part of the contract. Switching a read from readInt to
                    // readString changes what those casts receive.
                    if(data_all.has("albumIdList")){
                        JSONArray storeArr = data_all.getJSONArray("albumIdList");
                        if(storeArr!=null){
                            List<Map<String, Object>> storeList = new ArrayList<Map<String, Object>>();
                            // show_type lives outside the loop, so an entry that lacks show_type
                            // reuses the value of the last entry that had one when its items are
                            // dispatched below. For example, with entries [show_type 32 with
                            // items, no show_type with items], both item lists are parsed as
                            // users. Before any entry sets it, the value is -1.
                            int show_type = -1;
                            for(int i=0;i<storeArr.length();i++){
                                Map<String, Object> mapObj = new HashMap<String, Object>();
                                // readObj returns null for a non-object element, and such an
                                // element adds nothing, so storeList can be shorter than the JSON
                                // array.
                                JSONObject jo = readObj(storeArr, i);
                                if(jo!=null){
                                    int from_type = readInt(jo, "from_type", 0);
                                    mapObj.put("from_type", from_type);
                                    int from_subtype = readInt(jo, "from_subtype", 0);
                                    mapObj.put("from_subtype", from_subtype);
                                    // slot_id is always stored as an Integer, 0 when absent; the
                                    // albumArray pass casts this value back to Integer when it
                                    // converts ad ids.
                                    int slot_id = readInt(jo, "slot_id", 0);
                                    mapObj.put("slot_id", slot_id);
                                    mapObj.put("adimg_w", readInt(jo, "adimg_w", 0));
                                    mapObj.put("adimg_h", readInt(jo, "adimg_h", 0));
                                    mapObj.put("_pos", readString(jo, "_pos", ""));
                                    mapObj.put("type", readInt(jo, "type", -1));
                                    mapObj.put("event", readString(jo, "event", ""));
                                    mapObj.put("name", readString(jo, "name", ""));
                                    mapObj.put("no_topbg", readString(jo, "no_topbg", ""));
                                    mapObj.put("no_bottombg", readString(jo, "no_bottombg", ""));
                                    mapObj.put("show_cotent", readString(jo, "show_cotent", ""));
                                    mapObj.put("location_type", readString(jo, "location_type", ""));
                                    mapObj.put("location", readString(jo, "location", ""));
                                    mapObj.put("totalidnum", readString(jo, "totalidnum", ""));
                                    mapObj.put("icon_type", readInt(jo, "icon_type" , -1));
                                    mapObj.put("icons", readString(jo, "icons", ""));
                                    mapObj.put("programme", readString(jo, "programme", ""));
                                    mapObj.put("programmeNum", readInt(jo, "programmeNum" , 0));
                                    // subname is stored only when present, so map.get returns null
                                    // for entries without it, unlike the neighbouring keys that
                                    // always receive an empty-string default.
                                    if(jo.has("subname"))
                                        mapObj.put("subname", readString(jo, "subname", ""));
                                    // A negative show_type still updates the shared variable but
                                    // is not stored, so such an entry has no show_type key and its
                                    // items take the default CardBlock branch.
                                    if(jo.has("show_type")){
                                        show_type = readInt(jo, "show_type" , -1);
                                        if(show_type >= 0){
                                            mapObj.put("show_type", show_type);
                                        }
                                    }
                                    mapObj.put("show_type_ico", readString(jo, "show_type_ico", ""));
                                    mapObj.put("subshow_type" , readInt(jo, "subshow_type" , -1));
                                    mapObj.put("_id", readString(jo, "_id", ""));
                                    mapObj.put("has_more", readInt(jo, "has_more" , -1));
                                    mapObj.put("more_path", readString(jo, "more_path", ""));
                                    mapObj.put("more_type", readString(jo, "more_type", ""));
                                    // more_event becomes a ClickEvent whose type, data, icon and
                                    // txt are each set only when their key exists. data is a fresh
                                    // ClickData filled by reflection from the nested object, so it
                                    // replaces whatever ClickEvent created for that member.
                                    if(jo.has("more_event")){
                                        JSONObject more_event = jo.optJSONObject("more_event");
                                        ClickEvent ce = new ClickEvent();
                                        if(more_event.has("type")){
                                            ce.type = readInt(more_event, "type", -1);
                                        }
                                        if(more_event.has("data")){
                                            ce.data = new ClickEvent.ClickData();
                                            JSONObject data = more_event.optJSONObject("data");
                                            initThisWithJson(ce.data, data);
                                        }
                                        if(more_event.has("icon")){
                                            ce.icon = readString(more_event,"icon");
                                        }
                                        if(more_event.has("txt")){
                                            ce.txt = readString(more_event,"txt");
                                        }
                                        mapObj.put("more_event", ce);
                                    }
                                    // preset_keys is an array of strings. Each non-empty string
                                    // becomes a PresetKeys and empty ones are dropped, so
                                    // ["a","","b"] yields two entries.
                                    if(jo.has("preset_keys")){
                                        JSONArray arr = readArr(jo, "preset_keys");
                                        if(arr != null){
                                            List<PresetKeys> list = new ArrayList<PresetKeys>();
                                            for(int k = 0 ; k < arr.length();k++){
                                                String key = arr.getString(k);
                                                if(!StringUtils.isEmpty(key))
                                                    list.add(new PresetKeys(key));
                                            }
                                            mapObj.put("preset_keys", list);
                                        }
                                    }
                                    mapObj.put("from_rec" , readInt(jo, "from_rec" , -1));
                                    mapObj.put("from_qiso" , readInt(jo, "from_qiso" , -1));
                                    mapObj.put("event_id", readString(jo, "event_id", ""));
                                    mapObj.put("bkt", readString(jo, "bkt", ""));
                                    mapObj.put("lines" , readInt(jo, "lines" , -1));
                                    mapObj.put("has_next", readInt(jo, "has_next" , -1));
                                    mapObj.put("next_path", readString(jo, "next_path", ""));
                                    mapObj.put("sub_url", readString(jo, "sub_url", ""));
                                    mapObj.put("more_text", readString(jo, "more_text", ""));
                                    mapObj.put("has_banner" , readInt(jo, "has_banner" , -1));
                                    // recommend falls back to 1 here, while most integer keys in
                                    // this map fall back to -1 or 0, so an entry without the key
                                    // carries 1.
                                    mapObj.put("recommend", readInt(jo, "recommend" , 1));
                                    mapObj.put("tab", readInt(jo, "tab" , 0));
                                    mapObj.put("album_id", readString(jo, "album_id", ""));
                                    mapObj.put("vote_addr", readString(jo, "vote_addr", ""));
                                    mapObj.put("next_update_time", readString(jo, "next_update_time", ""));
                                    mapObj.put("total_vote_num", readString(jo, "total_vote_num", ""));
                                    mapObj.put("anonymous_vote", readString(jo, "anonymous_vote", ""));
                                    mapObj.put("card_title", readString(jo, "card_title", ""));
                                    mapObj.put("banner_pic", readString(jo, "banner_pic", ""));
                                    mapObj.put("default_open", readInt(jo, "default_open", 0));
                                    mapObj.put("pingback", readString(jo, "pingback", ""));
                                    mapObj.put("resource_focus", readString(jo, "resource_focus", ""));
                                    mapObj.put("resource_img", readString(jo, "resource_img", ""));
                                    mapObj.put("allSorts", readString(jo, "allSorts", ""));
                                    mapObj.put("defaultSort", readString(jo, "defaultSort", ""));

                                    // The slot_json values are kept as strings with "0" as
                                    // fallback, so readers must parse time_per_day, show_time and
                                    // valid_count themselves.
                                    if(jo.has("slot_json")){
                                        JSONObject slotObjec = jo.optJSONObject("slot_json");
                                        mapObj.put("time_per_day", readString(slotObjec, "time_per_day", "0"));
                                        mapObj.put("show_time", readString(slotObjec, "show_time", "0"));
                                        mapObj.put("valid_count", readString(slotObjec, "valid_count", "0"));
                                    }
                                    // begintime and endtime are stored as Long here but as Integer
                                    // by parsePlayerReflaction, so code reading them from a map
                                    // has to handle both boxed types.
                                    if(jo.has("begintime"))
                                        mapObj.put("begintime", readLong(jo, "begintime" , 0));
                                    if(jo.has("endtime"))
                                        mapObj.put("endtime", readLong(jo, "endtime" , 0));
                                    if(jo.has("rec_type"))
                                        mapObj.put("rec_type", readInt(jo, "rec_type" , 0));

                                    // Every idlist element, number or string, becomes text through
                                    // String.valueOf, so 12 and "12" both give "12". The finally
                                    // block stores the list whenever the key exists, and a value
                                    // that is not an array gives an empty list. The albumArray
                                    // pass below relies on this list to know which ids to resolve.
                                    if(jo.has("idlist")){
                                        List<String> idlist = new ArrayList<String>();
                                        JSONArray array = null;
                                        try {
                                            array = jo.optJSONArray("idlist");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (array != null) {
                                                for (int k = 0; k < array.length(); k++) {
                                                    try {
                                                        idlist.add(String.valueOf(array.get(k)));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            mapObj.put("idlist",idlist);
                                        }

                                    }
                                    if(jo.has("ad_str")){
                                        mapObj.put("ad_str", readString(jo, "ad_str", ""));
                                    }

                                    // Nested tabs become Card objects. has_more and name use
                                    // getInt and getString, so a present value of the wrong kind
                                    // throws and ends the parse. A tab's items are always
                                    // CardBlocks with marks, meta and click_event; the show_type
                                    // dispatch used for the entry's own items does not apply here.
                                    if(jo.has("tabs")){
                                        JSONArray tabsArr = jo.optJSONArray("tabs");
                                        List<Card> tabsList = new ArrayList<Card>();
                                        for(int a=0;tabsArr!=null && a<tabsArr.length();a++){
                                            Card card = new Card();
                                            JSONObject mJSONObject = tabsArr.getJSONObject(a);
                                            if(mJSONObject.has("has_more")){
                                                card.has_more = mJSONObject.getInt("has_more");
                                            }
                                            if(mJSONObject.has("name")){
                                                card.name = mJSONObject.getString("name");
                                            }
                                            if(mJSONObject.has("more_event")){
                                                JSONObject more_event = mJSONObject.optJSONObject("more_event");
                                                ClickEvent ce = new ClickEvent();
                                                if(more_event.has("type")){
                                                    ce.type = readInt(more_event, "type", -1);
                                                }
                                                if(more_event.has("data")){
                                                    ce.data = new ClickEvent.ClickData();
                                                    JSONObject data = more_event.optJSONObject("data");
                                                    initThisWithJson(ce.data, data);
                                                }
                                                card.more_event = ce;
                                            }
                                            if(mJSONObject.has("items")){
                                                ArrayList<Object> items = new ArrayList<Object>();
                                                JSONArray bItems = mJSONObject.getJSONArray("items");
                                                for(int i2=0;bItems!=null && i2<bItems.length();i2++){
                                                    JSONObject bObj = bItems.getJSONObject(i2);
                                                    if(bObj != null){
                                                        CardBlock b = new CardBlock();
                                                        initThisWithJson(b, bObj);
                                                        // getMarks receives null when marks is not an
                                                        // object, and returns an empty map in that case
                                                        // rather than failing.
                                                        if(bObj!=null && bObj.has("marks")){
                                                            b.marks = getMarks(bObj.optJSONObject("marks"));
                                                        }
                                                        if(bObj.has("meta")){
                                                            List<TextBlock> metas = new ArrayList<TextBlock>();
                                                            JSONArray itemArr = bObj.optJSONArray("meta");
                                                            for(int k=0;itemArr!=null && k<itemArr.length();k++){
                                                                TextBlock textBlock = new TextBlock();
                                                                initThisWithJson(textBlock, itemArr.optJSONObject(k));
                                                                metas.add(textBlock);
                                                            }
                                                            b.meta = metas;
                                                        }

                                                        // A tab item's click_event keeps only type and data,
                                                        // without the txt and page_attrs handling that the
                                                        // top-level items branch adds.
                                                        if(bObj.has("click_event")){
                                                            JSONObject click_event2 = bObj.optJSONObject("click_event");
                                                            ClickEvent ce = new ClickEvent();
                                                            if(click_event2.has("type")){
                                                                ce.type = readInt(click_event2, "type", -1);
                                                            }
                                                            if(click_event2.has("data")){
                                                                ce.data = new ClickEvent.ClickData();
                                                                JSONObject data = click_event2.optJSONObject("data");
                                                                initThisWithJson(ce.data, data);
                                                            }
                                                            b.click_event = ce;
                                                        }
                                                        items.add(b);
                                                    }
                                                }
                                                card.items = items;
                                            }
                                            tabsList.add(card);
                                        }
                                        mapObj.put("tabs" , tabsList);
                                    }
                                    // The list keeps one element per input element, and cover2u
                                    // and cover2m add null for an element they fail on, so readers
                                    // must expect null entries. Any show_type outside the listed
                                    // cases, including the initial -1, takes the CardBlock branch.
                                    if(jo.has("items")){
                                        JSONArray items = jo.optJSONArray("items");
                                        List<Object> b = new ArrayList<Object>();
                                        if(items!=null){
                                            if(show_type == 32){//user
                                                for(int t=0;t<items.length();t++){
                                                    JSONObject a = items.optJSONObject(t);
                                                    b.add(cover2u(a));
                                                }
                                            }else if(show_type == 33 || show_type == 47){//star
                                                for(int t=0;t<items.length();t++){
                                                    JSONObject a = items.optJSONObject(t);
                                                    b.add(cover2m(a));
                                                }
                                            }else if(show_type == 35){//ad
                                                for(int t=0;t<items.length();t++){

                                                    JSONObject a = items.optJSONObject(t);
                                                    b.add(cover2newad(a));
                                                }
                                            }else if(show_type == 38){//leaf list
                                                for(int t=0;t<items.length();t++){
                                                    JSONObject a = items.optJSONObject(t);
                                                    b.add(cover2LeafList(a));
                                                }
                                            }else{
                                                // Each item here becomes a CardBlock filled by
                                                // reflection, then given the nested parts reflection
                                                // cannot reach: marks, meta, click_event, siteId,
                                                // chnsets and other, each only when its key exists.
                                                for(int i2=0;i2<items.length();i2++){
                                                    JSONObject bObj = items.optJSONObject(i2);
                                                    CardBlock bbb = new CardBlock();
                                                    initThisWithJson(bbb, bObj);
                                                    if(bObj!=null && bObj.has("marks")){
                                                        bbb.marks = getMarks(bObj.optJSONObject("marks"));
                                                    }
                                                    if(bObj.has("meta")){
                                                        List<TextBlock> metas = new ArrayList<TextBlock>();
                                                        JSONArray itemArr = bObj.optJSONArray("meta");
                                                        for(int k=0;itemArr!=null && k<itemArr.length();k++){
                                                            TextBlock textBlock = new TextBlock();
                                                            initThisWithJson(textBlock, itemArr.optJSONObject(k));
                                                            metas.add(textBlock);
                                                        }
                                                        bbb.meta = metas;
                                                    }

                                                    if(bObj.has("click_event")){
                                                        JSONObject click_event2 = bObj.optJSONObject("click_event");
                                                        ClickEvent ce = new ClickEvent();
                                                        if(click_event2.has("type")){
                                                            ce.type = readInt(click_event2, "type", -1);
                                                        }
                                                        // Only this branch copies the click_event txt, with
                                                        // an empty-string fallback.
                                                        if(click_event2.has("txt")){
                                                            ce.txt = readString(click_event2, "txt", "");
                                                        }
                                                        if(click_event2.has("data")){
                                                            ce.data = new ClickEvent.ClickData();
                                                            JSONObject data = click_event2.optJSONObject("data");
                                                            initThisWithJson(ce.data, data);
                                                            // page_attrs needs its own conversion through
                                                            // ClickEvent.initJsonToPageAttrs, since the
                                                            // reflective copy only handles int, long, boolean
                                                            // and String fields. This branch is the only place
                                                            // in the file that performs this step.
                                                            if(data!=null && data.has("page_attrs")){
                                                                ce.data.page_attrs =ClickEvent.initJsonToPageAttrs(readObj(data, "page_attrs"));
                                                            }
                                                        }
                                                        bbb.click_event = ce;
                                                    }
                                                    if(bObj.has("siteId")){
                                                        bbb.siteId = readString(bObj, "siteId", "");
                                                    }
                                                    // Each chnsets element becomes a child CardBlock
                                                    // built like its parent but only one level deep:
                                                    // children receive marks, meta, other and
                                                    // click_event, but their own chnsets are not read.
                                                    if(bObj.has("chnsets")){
                                                        List<CardBlock> childs = new ArrayList<CardBlock>();
                                                        JSONArray chnsets = bObj.optJSONArray("chnsets");
                                                        for(int k=0;k<chnsets.length();k++){
                                                            CardBlock block = new CardBlock();
                                                            JSONObject obj2 = chnsets.optJSONObject(k);
                                                            initThisWithJson(block, obj2);
                                                            if(obj2.has("marks")){
                                                                block.marks = getMarks(obj2.optJSONObject("marks"));
                                                            }
                                                            if(obj2.has("meta")){
                                                                List<TextBlock> metas = new ArrayList<TextBlock>();
                                                                JSONArray metaArr = obj2.optJSONArray("meta");
                                                                for(int a=0;a<metaArr.length();a++){
                                                                    TextBlock metaObj = new TextBlock();
                                                                    initThisWithJson(metaObj, metaArr.optJSONObject(a));
                                                                    metas.add(metaObj);
                                                                }
                                                                block.meta = metas;
                                                            }
                                                            // A child's other is a new HashMap that replaces
                                                            // whatever CardBlock held, whereas the parent's
                                                            // other below is filled in place.
                                                            if(obj2.has("other")){
                                                                HashMap<String, String> maps = new HashMap<String, String>();
                                                                initThisWithJson(maps, obj2.optJSONObject("other"));
                                                                block.other = maps;
                                                            }
                                                            if(obj2.has("click_event")){
                                                                JSONObject click_event = obj2.optJSONObject("click_event");
                                                                ClickEvent click = new ClickEvent();
                                                                // The child's click_event is filled by reflection in
                                                                // two steps, the event object and then its data, so
                                                                // its type comes from the reflective copy rather
                                                                // than from an explicit readInt as for the parent.
                                                                initThisWithJson(click, click_event);
                                                                JSONObject data = click_event.optJSONObject("data");
                                                                initThisWithJson(click.data, data);
                                                                block.click_event = click;
                                                            }
                                                            childs.add(block);
                                                        }
                                                        bbb.chnsets = childs;
                                                    }
                                                    // The parent's other is filled in place, so the keys
                                                    // land in the map CardBlock already holds; if that
                                                    // member were null the call would do nothing and
                                                    // other would stay null.
                                                    if(bObj.has("other")){
                                                        initThisWithJson(bbb.other, bObj.optJSONObject("other"));
                                                    }
                                                    b.add(bbb);
                                                }
                                            }
                                        }
                                        mapObj.put("items", b);

                                        // tr_event is read only inside the items block, so an
                                        // entry with tr_event but no items never gets one. It is
                                        // stored only when the event carries a data object.
                                        if(jo.has("tr_event")){
                                            JSONObject jsonObject = jo.optJSONObject("tr_event");
                                            ClickEvent c = new ClickEvent();
                                            initThisWithJson(c, jsonObject);
                                            if(jsonObject != null){
                                                JSONObject data = jsonObject.optJSONObject("data");
                                                if(data != null){
                                                    initThisWithJson(c.data, data);
                                                    mapObj.put("tr_event", c);
                                                }
                                            }
                                        }
                                    }


                                    // Only object entries reach this point, so the maps appear in
                                    // the same order as the JSON objects in albumIdList.
                                    storeList.add(mapObj);
                                }
                            }
                            vo.albumIdList = storeList;
                        }
                    }
                    // This pass depends on the albumIdList pass above, because it walks
                    // vo.albumIdList to find which ids to look up. Ids present in albumArray but
                    // named by no idlist are ignored. Results are split over twelve maps by id
                    // prefix.
                    if(data_all.has("albumArray")){
                        JSONObject albumObj = readObj(data_all, "albumArray");
                        if(albumObj!=null){
                            Map<String, Object> albums = new HashMap<String, Object>();
                            Map<String, Object> ads = new HashMap<String, Object>();
                            Map<String, Object> ms = new HashMap<String, Object>();
                            Map<String, Object> us = new HashMap<String, Object>();
                            Map<String, Object> cs = new HashMap<String, Object>();
                            Map<String, Object> ts = new HashMap<String, Object>();
                            Map<String, Object> vs = new HashMap<String, Object>();
                            Map<String, Object> es = new HashMap<String, Object>();
                            Map<String, Object> mubs = new HashMap<String, Object>();
                            Map<String, Object> muts = new HashMap<String, Object>();
                            Map<String, Object> muas = new HashMap<String, Object>();
                            Map<String, Object> mufs = new HashMap<String, Object>();
                            if(vo!=null && vo.albumIdList!=null){
                                for(int i=0;i<vo.albumIdList.size();i++){
                                    // The cast matches what the idlist step stores, an ArrayList
                                    // of strings; an entry without idlist yields null and is
                                    // skipped.
                                    ArrayList<String> ids = (ArrayList<String>) vo.albumIdList.get(i).get("idlist");
                                    if(ids!=null){
                                        for(int j=0;j<ids.size();j++){
                                            String id = String.valueOf(ids.get(j));
                                            JSONObject o3 = null;
                                            if(!StringUtils.isEmpty(id))
                                                o3 = readObj(albumObj, id);
                                            if(o3!=null){
                                                // The stored slot_id Integer is unboxed here; among
                                                // the converters, only the ad one uses it, copying
                                                // it into the AD model.
                                                Object object = cover2OhterObj(id, o3, (Integer)vo.albumIdList.get(i).get("slot_id"));
                                                if(object!=null){
                                                    // The prefix tests run in the same order as in
                                                    // cover2OhterObj, so an id lands in the map that
                                                    // matches the converter that built it. For example
                                                    // "mub7" fails u, c, t and ad_, matches mub, and
                                                    // never reaches the plain m test, while "muz1"
                                                    // misses all four mu tests and lands in ms.
                                                    if( id.startsWith( "u" ) ){
                                                        us.put(id, object);
                                                    }else if( id.startsWith( "c" ) ){
                                                        cs.put(id, object);
                                                    } else if( id.startsWith( "t" ) ){
                                                        ts.put(id, object);
                                                    } else if( id.startsWith( "ad_" ) ){
                                                        ads.put(id, object);
                                                    } else if( id.startsWith( "mub" ) ){
                                                        mubs.put(id, object);
                                                    }else if( id.startsWith( "mut" ) ){
                                                        muts.put(id, object);
                                                    }else if( id.startsWith( "mua" ) ){
                                                        muas.put(id, object);
                                                    }else if( id.startsWith( "muf" ) ){
                                                        mufs.put(id, object);
                                                    }else if( id.startsWith( "m" ) ){
                                                        ms.put(id, object);
                                                    }else if( id.startsWith( "v" ) ){
                                                        vs.put(id, object);
                                                    }else if( id.startsWith( "e" ) ){
                                                        es.put(id, object);
                                                    }
                                                }else{
                                                    JSONObject o4 = readObj(o3, "_a");
                                                    CardRecord rc = null;
                                                    VideoInfo info = null;
                                                    if(o4!=null){
                                                        rc = json2_S(o3);
                                                        rc._a = json2_A(o4);
                                                    }else{
                                                        info = json2_A(o3);
                                                    }
                                                    if(rc!=null && rc._a!=null){
                                                        albums.put(id, rc);
                                                    }else if(info!=null){
                                                        albums.put(id, info);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            vo.albumArray = albums;
                            vo.adArray = ads;
                            vo.mArray = ms;
                            vo.activiteUserInfoArray = us;
                            vo.commentInfoArray= cs;
                            vo.dynamicInfoArray = ts;
                            vo.vArray = vs;
                            vo.eArray = es;
                            vo.mubArray = mubs;
                            vo.mutArray = muts;
                            vo.muaArray = muas;
                            vo.mufArray = mufs;
                        }else{
                            vo.albumArray = new HashMap<String, Object>();
                            vo.adArray = new HashMap<String, Object>();
                            vo.mArray = new HashMap<String, Object>();
                            vo.activiteUserInfoArray = new HashMap<String, Object>();
                            vo.commentInfoArray= new HashMap<String, Object>();
                            vo.dynamicInfoArray = new HashMap<String, Object>();
                            vo.vArray = new HashMap<String, Object>();
                            vo.eArray = new HashMap<String, Object>();
                            vo.mubArray = new HashMap<String, Object>();
                            vo.mutArray = new HashMap<String, Object>();
                            vo.muaArray = new HashMap<String, Object>();
                            vo.mufArray = new HashMap<String, Object>();
                        }
                    }
                } catch (Exception e) {
                    // The exception is only printed; vo still goes back to the caller with
                    // whatever fields were set before the failure.
                    e.printStackTrace();
                }
            }
        }
        return vo;
    }

    /**
     * Variant of paras that fills ViewObject by reflection rather than field by field. It turns
     * albumIdList entries into typed Card objects stored in albumCardList, with each Card's ids in
     * its albumIdList field. Input rules and failure handling match paras: null, an Integer or
     * empty text give null, and an exception after creation returns the partial object.
     */
    public static ViewObject parasViewObject(Context context, Object o) {

        ViewObject vo = null;
        if ((o != null) && !(o instanceof Integer)) {
            String json = (String) o;
            if (!StringUtils.isEmpty(json)) {
                try {
                    vo = new ViewObject();
                    JSONObject data_all = new JSONObject(json);
                    // The reflective copy sets every public int, long, boolean and String field of
                    // ViewObject whose name matches a top-level key; the explicit reads that
                    // follow override or complete those values.
                    initThisWithJson(vo,data_all);
                    // When code is absent the reflective copy leaves the field untouched, while
                    // this line sets -1, so a missing code always reads as -1.
                    vo.code = readInt(data_all, "code");
                    JSONObject obj = readObj(data_all, "others");
                    if ((obj != null) && obj.has("jincaiTitle"))
                        vo.jincaiTitle = readString(obj, "jincaiTitle", "独播");

                    // Tabs are built as in paras: each ClickEvent is filled by reflection from the
                    // tab object, then its data member from the nested data object.
                    if (data_all.has("tabs")) {
                        JSONArray jo_array = data_all.optJSONArray("tabs");
                        int count = jo_array.length();
                        List<ClickEvent> tabs = new ArrayList<ClickEvent>();
                        for (int i = 0; i < count; i++) {
                            ClickEvent temp = new ClickEvent();
                            initThisWithJson(temp, (JSONObject) jo_array.get(i));
                            tabs.add(temp);
                            JSONObject data = readObj((JSONObject) jo_array.get(i), "data");
                            if (data != null) {
                                initThisWithJson(temp.data, data);

                            }

                        }
                        vo.tabs = tabs;
                    }

                    // Same Weight handling as paras; the reflective copy above cannot fill
                    // weightList because it only writes primitive and String fields.
                    if (data_all.has("weightList")) {
                        ArrayList<Weight> weightList = new ArrayList<Weight>();
                        JSONArray weightArr = data_all.optJSONArray("weightList");
                        for (int i = 0; i < weightArr.length(); i++) {
                            JSONObject weightObj = weightArr.optJSONObject(i);
                            Weight weight = new Weight();
                            if (weightObj.has("category_name"))
                                weight.category_name = readString(weightObj, "category_name", "");
                            if (weightObj.has("category_id"))
                                weight.category_id = readInt(weightObj, "category_id", -1);
                            if (weightObj.has("count"))
                                weight.count = readInt(weightObj, "count", -1);
                            weightList.add(weight);
                        }
                        vo.weightList = weightList;
                    }

                    // The site icon map follows the paras rule: an element without k is skipped
                    // and a repeated k keeps the last value.
                    if (data_all.has("site_ico")) {
                        JSONArray pso = data_all.getJSONArray("site_ico");
                        Map<String, String> siteIcons = new HashMap<String, String>();
                        for (int i = 0; i < pso.length(); i++) {
                            JSONObject json2 = pso.getJSONObject(i);
                            if (json2.has("k")) {
                                siteIcons.put(json2.getString("k"), json2.getString("v"));
                            }
                        }
                        vo.site_icons = siteIcons;
                    }

                    // Entries become Card objects in albumCardList. show_type is again shared
                    // across the loop, so an entry without it dispatches its items with the
                    // previous entry's value.
                    if(data_all.has("albumIdList")){
                        JSONArray storeArr = data_all.getJSONArray("albumIdList");
                        if(storeArr!=null){
                            List<Card> storeList = new ArrayList<Card>();
                            int show_type = -1;
                            for(int i=0;i<storeArr.length();i++){
                                Card mapObj = new Card();
                                JSONObject jo = readObj(storeArr, i);
                                if(jo!=null){
                                    // Card fields that match JSON keys are set by reflection
                                    // first. card_id then copies _id, so it equals the _id read
                                    // from the entry, or Card's own default when _id is absent.
                                    initThisWithJson(mapObj, jo);
                                    mapObj.card_id = mapObj._id;
                                    // This explicit step writes the Card's show_type only for
                                    // values of 0 or more, while the shared variable changes for
                                    // any present value.
                                    if(jo.has("show_type")){
                                        show_type = readInt(jo, "show_type" , -1);
                                        if(show_type >= 0){
                                            mapObj.show_type = show_type;
                                        }
                                    }

                                    if(jo.has("more_event")){
                                        JSONObject more_event = jo.optJSONObject("more_event");
                                        ClickEvent ce = new ClickEvent();
                                        if(more_event.has("type")){
                                            ce.type = readInt(more_event, "type", -1);
                                        }
                                        if(more_event.has("data")){
                                            ce.data = new ClickEvent.ClickData();
                                            JSONObject data = more_event.optJSONObject("data");
                                            initThisWithJson(ce.data, data);
                                        }
                                        mapObj.more_event = ce;
                                    }
                                    // Here slot_json fills only time_per_day and show_time, each
                                    // with "0" as fallback; valid_count is not copied to the Card.
                                    if(jo.has("slot_json")){
                                        JSONObject slotObjec = jo.optJSONObject("slot_json");
                                        mapObj.time_per_day = readString(slotObjec, "time_per_day", "0");
                                        mapObj.show_time=readString(slotObjec, "show_time", "0");
                                    }
                                    // The ids are kept as text in the Card's albumIdList field,
                                    // with the same String.valueOf conversion and empty-list
                                    // fallback as in paras; the albumArray pass reads them back
                                    // from there.
                                    if(jo.has("idlist")){
                                        List<String> idlist = new ArrayList<String>();
                                        JSONArray array = null;
                                        try {
                                            array = jo.optJSONArray("idlist");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (array != null) {
                                                for (int k = 0; k < array.length(); k++) {
                                                    try {
                                                        idlist.add(String.valueOf(array.get(k)));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            mapObj.albumIdList = idlist;
                                        }

                                    }

                                    // Items use the same show_type dispatch as in paras; in the
                                    // CardBlock branch, click_event keeps type and data but not
                                    // txt or page_attrs.
                                    if(jo.has("items")){
                                        JSONArray items = jo.optJSONArray("items");
                                        List<Object> b = new ArrayList<Object>();
                                        if(items!=null){
                                            if(show_type == 32){//user
                                                for(int t=0;t<items.length();t++){
                                                    JSONObject a = items.optJSONObject(t);
                                                    b.add(cover2u(a));
                                                }
                                            }else if(show_type == 33 || show_type == 47){//star
                                                for(int t=0;t<items.length();t++){
                                                    JSONObject a = items.optJSONObject(t);
                                                    b.add(cover2m(a));
                                                }
                                            }else if(show_type == 35){//ad
                                                for(int t=0;t<items.length();t++){

                                                    JSONObject a = items.optJSONObject(t);
                                                    b.add(cover2newad(a));
                                                }
                                            }else if(show_type == 38){//leaf list
                                                for(int t=0;t<items.length();t++){
                                                    JSONObject a = items.optJSONObject(t);
                                                    b.add(cover2LeafList(a));
                                                }
                                            }else{
                                                for(int i2=0;i2<items.length();i2++){
                                                    JSONObject bObj = items.optJSONObject(i2);
                                                    CardBlock bbb = new CardBlock();
                                                    initThisWithJson(bbb, bObj);
                                                    if(bObj!=null && bObj.has("marks")){
                                                        bbb.marks = getMarks(bObj.optJSONObject("marks"));
                                                    }
                                                    if(bObj.has("meta")){
                                                        List<TextBlock> metas = new ArrayList<TextBlock>();
                                                        JSONArray itemArr = bObj.optJSONArray("meta");
                                                        for(int k=0;itemArr!=null && k<itemArr.length();k++){
                                                            TextBlock textBlock = new TextBlock();
                                                            initThisWithJson(textBlock, itemArr.optJSONObject(k));
                                                            metas.add(textBlock);
                                                        }
                                                        bbb.meta = metas;
                                                    }

                                                    if(bObj.has("click_event")){
                                                        JSONObject click_event2 = bObj.optJSONObject("click_event");
                                                        ClickEvent ce = new ClickEvent();
                                                        if(click_event2.has("type")){
                                                            ce.type = readInt(click_event2, "type", -1);
                                                        }
                                                        if(click_event2.has("data")){
                                                            ce.data = new ClickEvent.ClickData();
                                                            JSONObject data = click_event2.optJSONObject("data");
                                                            initThisWithJson(ce.data, data);
                                                        }
                                                        bbb.click_event = ce;
                                                    }
                                                    if(bObj.has("siteId")){
                                                        bbb.siteId = readString(bObj, "siteId", "");
                                                    }
                                                    if(bObj.has("chnsets")){
                                                        List<CardBlock> childs = new ArrayList<CardBlock>();
                                                        JSONArray chnsets = bObj.optJSONArray("chnsets");
                                                        for(int k=0;k<chnsets.length();k++){
                                                            CardBlock block = new CardBlock();
                                                            JSONObject obj2 = chnsets.optJSONObject(k);
                                                            initThisWithJson(block, obj2);
                                                            if(obj2.has("marks")){
                                                                block.marks = getMarks(obj2.optJSONObject("marks"));
                                                            }
                                                            if(obj2.has("meta")){
                                                                List<TextBlock> metas = new ArrayList<TextBlock>();
                                                                JSONArray metaArr = obj2.optJSONArray("meta");
                                                                for(int a=0;a<metaArr.length();a++){
                                                                    TextBlock metaObj = new TextBlock();
                                                                    initThisWithJson(metaObj, metaArr.optJSONObject(a));
                                                                    metas.add(metaObj);
                                                                }
                                                                block.meta = metas;
                                                            }
                                                            if(obj2.has("other")){
                                                                HashMap<String, String> maps = new HashMap<String, String>();
                                                                initThisWithJson(maps, obj2.optJSONObject("other"));
                                                                block.other = maps;
                                                            }
                                                            if(obj2.has("click_event")){
                                                                JSONObject click_event = obj2.optJSONObject("click_event");
                                                                ClickEvent click = new ClickEvent();
                                                                initThisWithJson(click, click_event);
                                                                JSONObject data = click_event.optJSONObject("data");
                                                                initThisWithJson(click.data, data);
                                                                block.click_event = click;
                                                            }
                                                            childs.add(block);
                                                        }
                                                        bbb.chnsets = childs;
                                                    }
                                                    if(bObj.has("other")){
                                                        initThisWithJson(bbb.other, bObj.optJSONObject("other"));
                                                    }
                                                    b.add(bbb);
                                                }
                                            }
                                        }
                                        mapObj.items = b;

                                        // tr_event follows the paras rule: it is read only when
                                        // the entry has items and stored only when its data object
                                        // exists.
                                        if(jo.has("tr_event")){
                                            JSONObject jsonObject = jo.optJSONObject("tr_event");
                                            ClickEvent c = new ClickEvent();
                                            initThisWithJson(c, jsonObject);
                                            if(jsonObject != null){
                                                JSONObject data = jsonObject.optJSONObject("data");
                                                if(data != null){
                                                    initThisWithJson(c.data, data);
                                                    mapObj.tr_event = c;
                                                }
                                            }
                                        }
                                    }


                                    // Each parsed Card is appended in input order; non-object
                                    // elements were skipped above.
                                    storeList.add(mapObj);
                                }
                            }
                            vo.albumCardList = storeList;
                        }
                    }
                    // albumArray is resolved against albumCardList rather than against maps, with
                    // the same prefix routing and album fallback as in paras.
                    if(data_all.has("albumArray")){
                        JSONObject albumObj = readObj(data_all, "albumArray");
                        if(albumObj!=null){
                            Map<String, Object> albums = new HashMap<String, Object>();
                            Map<String, Object> ads = new HashMap<String, Object>();
                            Map<String, Object> ms = new HashMap<String, Object>();
                            Map<String, Object> us = new HashMap<String, Object>();
                            Map<String, Object> cs = new HashMap<String, Object>();
                            Map<String, Object> ts = new HashMap<String, Object>();
                            Map<String, Object> vs = new HashMap<String, Object>();
                            Map<String, Object> es = new HashMap<String, Object>();
                            Map<String, Object> mubs = new HashMap<String, Object>();
                            Map<String, Object> muts = new HashMap<String, Object>();
                            Map<String, Object> muas = new HashMap<String, Object>();
                            Map<String, Object> mufs = new HashMap<String, Object>();
                            if(vo!=null && vo.albumCardList!=null){
                                for(int i=0;i<vo.albumCardList.size();i++){
                                    // A Card whose albumIdList is null is skipped. The cast
                                    // matches the ArrayList that the idlist step stores.
                                    ArrayList<String> ids = (ArrayList<String>) vo.albumCardList.get(i).albumIdList;
                                    if(ids!=null){
                                        for(int j=0;j<ids.size();j++){
                                            String id = String.valueOf(ids.get(j));
                                            JSONObject o3 = null;
                                            if(!StringUtils.isEmpty(id))
                                                o3 = readObj(albumObj, id);
                                            if(o3!=null){
                                                // The Card's slot_id goes through Integer.valueOf
                                                // and is then unboxed into the int parameter that
                                                // the ad converter receives.
                                                Object object = cover2OhterObj(id, o3,Integer.valueOf(vo.albumCardList.get(i).slot_id));
                                                if(object!=null){
                                                    if( id.startsWith( "u" ) ){
                                                        us.put(id, object);
                                                    }else if( id.startsWith( "c" ) ){
                                                        cs.put(id, object);
                                                    } else if( id.startsWith( "t" ) ){
                                                        ts.put(id, object);
                                                    } else if( id.startsWith( "ad_" ) ){
                                                        ads.put(id, object);
                                                    } else if( id.startsWith( "mub" ) ){
                                                        mubs.put(id, object);
                                                    }else if( id.startsWith( "mut" ) ){
                                                        muts.put(id, object);
                                                    }else if( id.startsWith( "mua" ) ){
                                                        muas.put(id, object);
                                                    }else if( id.startsWith( "muf" ) ){
                                                        mufs.put(id, object);
                                                    }else if( id.startsWith( "m" ) ){
                                                        ms.put(id, object);
                                                    }else if( id.startsWith( "v" ) ){
                                                        vs.put(id, object);
                                                    }else if( id.startsWith( "e" ) ){
                                                        es.put(id, object);
                                                    }
                                                }else{
                                                    JSONObject o4 = readObj(o3, "_a");
                                                    CardRecord rc = null;
                                                    VideoInfo info = null;
                                                    if(o4!=null){
                                                        rc = json2_S(o3);
                                                        rc._a = json2_A(o4);
                                                    }else{
                                                        info = json2_A(o3);
                                                    }
                                                    if(rc!=null && rc._a!=null){
                                                        albums.put(id, rc);
                                                    }else if(info!=null){
                                                        albums.put(id, info);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // As in paras, an albumArray object that matches no listed id still
                            // leaves all twelve maps assigned, just empty.
                            vo.albumArray = albums;
                            vo.adArray = ads;
                            vo.mArray = ms;
                            vo.activiteUserInfoArray = us;
                            vo.commentInfoArray= cs;
                            vo.dynamicInfoArray = ts;
                            vo.vArray = vs;
                            vo.eArray = es;
                            vo.mubArray = mubs;
                            vo.mutArray = muts;
                            vo.muaArray = muas;
                            vo.mufArray = mufs;
                        }else{
                            vo.albumArray = new HashMap<String, Object>();
                            vo.adArray = new HashMap<String, Object>();
                            vo.mArray = new HashMap<String, Object>();
                            vo.activiteUserInfoArray = new HashMap<String, Object>();
                            vo.commentInfoArray= new HashMap<String, Object>();
                            vo.dynamicInfoArray = new HashMap<String, Object>();
                            vo.vArray = new HashMap<String, Object>();
                            vo.eArray = new HashMap<String, Object>();
                            vo.mubArray = new HashMap<String, Object>();
                            vo.mutArray = new HashMap<String, Object>();
                            vo.muaArray = new HashMap<String, Object>();
                            vo.mufArray = new HashMap<String, Object>();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return vo;
    }

    /**
     * With a null url, getStrAfterPath returns an empty query, so each more_path gains a trailing
     * & with nothing after it.
     */
    public static Object parsePlayerReflaction(Context context, Object o) {
        return parsePlayerReflaction(context, o, null);
    }

    /**
     * Player-page parser: it reads top-level fields like paras, but each albumIdList map also
     * carries player data (current_album, current_album_B, dl_res_current, index blocks, data
     * blocks, a block list and counters). The request url's query is appended to more_path, and
     * the dl_res lists and current_album are read at the top level. Throwable is caught, so even
     * an Error during parsing ends with the partial ViewObject.
     */
    public static Object parsePlayerReflaction(Context context, Object o, String url) {
        ViewObject vo = null;
        if ((o != null) && !(o instanceof Integer)) {
            String json = (String) o;
            if (!StringUtils.isEmpty(json)) {
                try {
                    vo = new ViewObject();
                    // pp is the query part of url: for "page?a=1&b=2" it is "a=1&b=2", and each
                    // entry's more_path is suffixed with it below.
                    String pp = getStrAfterPath(url);
                    Log.e("player_trace", "test getRefection length ：" + json.length());
                    Log.e("player_trace", "test getRefection new start " + System.currentTimeMillis());
                    // time starts as minus the current clock, so adding the clock again after
                    // parsing gives the elapsed milliseconds: started at 1000 and finished at
                    // 1250, the log shows 250.
                    long time = -System.currentTimeMillis();
                    JSONObject data_all = new JSONObject(json);
                    CardLog.debug("parse_timing", "new JSONObject " +( time + System.currentTimeMillis()) );
                    Log.e("player_trace", "test getRefection new end " + System.currentTimeMillis());
                    vo.code = readInt(data_all, "code");
                    vo.data = readInt(data_all, "data", -1);
                    vo.status = readInt(data_all, "status", 0);
                    vo.before = readString(data_all, "before", "");
                    vo.up_tm = readString(data_all, "up_tm", "");
                    vo.recommend_attach = readString(data_all, "recommend_attach", "");
                    vo.event_id = readString(data_all, "event_id", "");
                    vo.bkt = readString(data_all, "bkt", "");
                    vo.exp_ts = readLong(data_all, "exp_ts", 0);
                    vo.recommend = readInt(data_all, "recommend");

                    vo.videoStatus = readInt(data_all, "videoStatus", -1);
                    // As in paras, ugc_feed_code repeats code with the same -1 fallback, and
                    // ugc_feed_type comes from the top-level type key.
                    vo.ugc_feed_code = readInt(data_all, "code", -1);
                    vo.ugc_feed_type = readInt(data_all, "type", -1);
                    vo.now = readLong(data_all, "now", -1);
                    vo.lastfeed_id = readString(data_all, "lastfeed_id", "");
                    vo.lastfeed_timestamp = readString(data_all, "lastfeed_timestamp", "");
                    vo.name = readString(data_all, "name", "");
                    JSONObject obj = readObj(data_all, "others");
                    if ((obj != null) && obj.has("jincaiTitle"))
                        vo.jincaiTitle = readString(obj, "jincaiTitle", "独播");

                    vo.sort_type = readString(data_all, "sort_type", "");
                    vo.sort_value = readString(data_all, "sort_value", "");
                    vo.first_letters = readString(data_all, "first_letters", "");
                    vo.ages = readString(data_all, "ages", "");
                    vo.regions = readString(data_all, "regions", "");
                    vo.typess = readString(data_all, "typess", "");
                    vo.sort_on = readInt(data_all, "sort_on", -1);
                    vo.filter_on = readInt(data_all, "filter_on", -1);
                    vo.history_url = readString(data_all, "history_url", "");
                    vo.fans_url = readString(data_all, "fans_url", "");
                    vo.show_login = readInt(data_all, "show_login", 0);
                    vo.page_banner = readString(data_all, "page_banner", "");
                    vo.page_desc = readString(data_all, "page_desc", "");
                    vo.page_title = readString(data_all, "page_title", "");
                    vo.name = readString(data_all, "name", "");
                    vo.page_id = readString(data_all, "page_id", "");
                    vo.current_album_cid = readInt(data_all, "current_album_cid");
                    // Unlike paras, weightList is read with the strict getters. A missing category
                    // key is skipped by has, but an element that is not an object, or a
                    // category_id that getInt cannot convert, throws and ends the parse through
                    // the Throwable catch.
                    if (data_all.has("weightList")) {
                        ArrayList<Weight> weightList = new ArrayList<Weight>();
                        JSONArray weightArr = data_all.getJSONArray("weightList");
                        for (int i = 0; i < weightArr.length(); i++) {
                            JSONObject weightObj = weightArr.getJSONObject(i);
                            Weight weight = new Weight();
                            if (weightObj.has("category_name"))
                                weight.category_name = weightObj.getString("category_name");
                            if (weightObj.has("category_id"))
                                weight.category_id = weightObj.getInt("category_id");
                            if (weightObj.has("count"))
                                weight.count = weightObj.getInt("count");
                            weightList.add(weight);
                        }
                        vo.weightList = weightList;
                    }
                    if (data_all.has("site_ico")) {
                        JSONArray pso = data_all.getJSONArray("site_ico");
                        Map<String, String> siteIcons = new HashMap<String, String>();
                        for (int i = 0; i < pso.length(); i++) {
                            JSONObject json2 = pso.getJSONObject(i);
                            if (json2.has("k")) {
                                siteIcons.put(json2.getString("k"), json2.getString("v"));
                            }
                        }
                        vo.site_icons = siteIcons;
                    }

                    if (data_all.has("log")) {
                        vo.log = data_all.getString("log");
                    }
                     // block, purl and rpage are read only when present, so otherwise ViewObject
                     // keeps its own values.
                     if (data_all.has("block")) {
                         vo.block = readString(data_all, "block");
                     }
                     if (data_all.has("purl")) {
                         vo.purl = readString(data_all, "purl");
                     }
                     if (data_all.has("rpage")) {
                         vo.rpage = readString(data_all, "rpage");
                     }
                    if(data_all.has("albumIdList")){
                        JSONArray storeArr = data_all.getJSONArray("albumIdList");
                        if(storeArr!=null){
                            List<Map<String, Object>> storeList = new ArrayList<Map<String, Object>>();
                            // Player entries share no show_type across the loop: the variable is
                            // local to each entry, and items go through parseItems, which reads
                            // show_type from the same entry.
                            for(int i=0;i<storeArr.length();i++){
                                Map<String, Object> mapObj = new HashMap<String, Object>();
                                JSONObject jo = readObj(storeArr, i);

                                if(jo!=null){
                                    int from_type = readInt(jo, "from_type", 0);
                                    mapObj.put("from_type", from_type);
                                    int from_subtype = readInt(jo, "from_subtype", 0);
                                    mapObj.put("from_subtype", from_subtype);
                                    int slot_id = readInt(jo, "slot_id", 0);
                                    mapObj.put("slot_id", slot_id);
                                    mapObj.put("adimg_w", readInt(jo, "adimg_w", 0));
                                    mapObj.put("adimg_h", readInt(jo, "adimg_h", 0));
                                    mapObj.put("_pos", readString(jo, "_pos", ""));
                                    mapObj.put("type", readInt(jo, "type", -1));
                                    mapObj.put("event", readString(jo, "event", ""));
                                    mapObj.put("name", readString(jo, "name", ""));
                                    mapObj.put("no_topbg", readString(jo, "no_topbg", ""));
                                    mapObj.put("no_bottombg", readString(jo, "no_bottombg", ""));
                                    mapObj.put("show_cotent", readString(jo, "show_cotent", ""));
                                    mapObj.put("location_type", readString(jo, "location_type", ""));
                                    mapObj.put("location", readString(jo, "location", ""));
                                    mapObj.put("totalidnum", readString(jo, "totalidnum", ""));
                                    mapObj.put("icon_type", readInt(jo, "icon_type" , -1));
                                    mapObj.put("icons", readString(jo, "icons", ""));
                                    mapObj.put("programme", readString(jo, "programme", ""));
                                    mapObj.put("programmeNum", readInt(jo, "programmeNum" , 0));
                                    if(jo.has("show_type")){
                                        int show_type = readInt(jo, "show_type" , -1);
                                        if(show_type >= 0){
                                            mapObj.put("show_type", show_type);
                                        }
                                    }
                                    mapObj.put("show_type_ico", readString(jo, "show_type_ico", ""));
                                    mapObj.put("subshow_type" , readInt(jo, "subshow_type" , -1));
                                    mapObj.put("_id", readString(jo, "_id", ""));
                                    mapObj.put("has_more", readInt(jo, "has_more" , -1));
                                    // The request query is appended after "&": more_path
                                    // "list?id=3" with pp "a=1" gives "list?id=3&a=1", and a
                                    // missing more_path with no query gives just "&".
                                    mapObj.put("more_path", readString(jo, "more_path", "") + "&" + pp);
                                    mapObj.put("from_rec" , readInt(jo, "from_rec" , -1));
                                    mapObj.put("from_qiso" , readInt(jo, "from_qiso" , -1));
                                    mapObj.put("event_id", readString(jo, "event_id", ""));
                                    mapObj.put("bkt", readString(jo, "bkt", ""));
                                    mapObj.put("lines" , readInt(jo, "lines" , -1));
                                    mapObj.put("has_next", readInt(jo, "has_next" , -1));
                                    mapObj.put("next_path", readString(jo, "next_path", ""));
                                    mapObj.put("has_banner" , readInt(jo, "has_banner" , -1));
                                    mapObj.put("recommend", readInt(jo, "recommend" , 1));
                                    mapObj.put("tab", readInt(jo, "tab" , 0));
                                    mapObj.put("album_id", readString(jo, "album_id", ""));
                                    mapObj.put("vote_addr", readString(jo, "vote_addr", ""));
                                    mapObj.put("next_update_time", readString(jo, "next_update_time", ""));
                                    mapObj.put("total_vote_num", readString(jo, "total_vote_num", ""));
                                    mapObj.put("anonymous_vote", readString(jo, "anonymous_vote", ""));
                                    mapObj.put("banner_pic", readString(jo, "banner_pic", ""));
                                    mapObj.put("default_open", readInt(jo, "default_open", 0));
                                    mapObj.put("resource_focus", readString(jo, "resource_focus", ""));
                                    mapObj.put("resource_img", readString(jo, "resource_img", ""));
                                    if(jo.has("slot_json")){
                                        JSONObject slotObjec = jo.getJSONObject("slot_json");
                                        mapObj.put("time_per_day", readString(slotObjec, "time_per_day", "0"));
                                        mapObj.put("show_time", readString(slotObjec, "show_time", "0"));
                                        mapObj.put("valid_count", readString(slotObjec, "valid_count", "0"));
                                    }
                                    // begintime and endtime are Integer here, while paras stores
                                    // Long, so readers of the map must handle both.
                                    if(jo.has("begintime"))
                                        mapObj.put("begintime", readInt(jo, "begintime" , 0));
                                    if(jo.has("endtime"))
                                        mapObj.put("endtime", readInt(jo, "endtime" , 0));
                                    if(jo.has("rec_type"))
                                        mapObj.put("rec_type", readInt(jo, "rec_type" , 0));

                                    // parseItems picks each item's model from this entry's
                                    // show_type and drops elements that yield null, so this list
                                    // holds only parsed objects.
                                    if(jo.has("items")){
                                        mapObj.put("items", parseItems(jo));
                                    }
                                    // current_album uses getJSONObject, so a present value that is
                                    // not an object throws and ends the whole parse; CardInfo
                                    // fills itself through its own initWithJson.
                                    if(jo.has("current_album")){
                                        CardInfo current_album = new CardInfo();
                                        JSONObject current_album_json = jo.getJSONObject("current_album");
                                        current_album.initWithJson(current_album_json);
                                        mapObj.put("current_album",current_album);
                                    }

                                    // current_album_B is parsed by CardBlock's own initWithJson
                                    // and stored under the same key; like current_album, a
                                    // non-object value throws.
                                    if(jo.has("current_album_B")){
                                        CardBlock block = new CardBlock();
                                        block.initWithJson(jo.getJSONObject("current_album_B"));
                                        mapObj.put("current_album_B",block);
                                    }

                                    // dl_res_current becomes a list of strings from parseRates,
                                    // empty when the value is not an array.
                                    if(jo.has("dl_res_current")){
                                        mapObj.put("dl_res_current", parseRates(jo.optJSONArray("dl_res_current")));
                                    }
                                    
                                    // index and data are stored for every entry: parseBlock
                                    // returns an empty map and parseBlockItems an empty list when
                                    // the key is missing, so readers need no null checks.
                                    mapObj.put("index",parseBlock(jo.optJSONObject("index")));
                                    mapObj.put("data",parseBlockItems(jo.optJSONObject("data")));

                                    // Here idlist uses getJSONArray; a non-array value throws
                                    // inside the inner try, is printed, and the finally block
                                    // still stores an empty list.
                                    if(jo.has("idlist")){
                                        List<String> idlist = new ArrayList<String>();
                                        JSONArray array = null;
                                        try {
                                            array = jo.getJSONArray("idlist");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (array != null) {
                                                for (int k = 0; k < array.length(); k++) {
                                                    idlist.add(String.valueOf(array.get(k)));
                                                }
                                            }
                                            mapObj.put("idlist",idlist);
                                        }

                                    }
                                    if(jo.has("ad_str")){
                                        mapObj.put("ad_str", readString(jo, "ad_str", ""));
                                    }

                                    // pp is stored even when empty. blocks, when present, becomes
                                    // a list of strings in array order, and getString throws on an
                                    // element it cannot read.
                                    mapObj.put("pp",jo.optString("pp",""));
                                    JSONArray blocks = jo.optJSONArray("blocks");
                                    if(blocks != null){
                                        List<String> blockList = new ArrayList<String>();
                                        for(int j = 0; j < blocks.length();j++){
                                            blockList.add(blocks.getString(j));
                                        }
                                        mapObj.put("blocks",blockList);
                                    }
                                    // These counters default to 0, with tv_up and tv_down kept as
                                    // the string "0", so every entry map carries them whatever the
                                    // response holds.
                                    mapObj.put("block_now",readString(jo, "block_now", ""));
                                    mapObj.put("num_half",readInt(jo, "num_half" , 0));
                                    mapObj.put("num_half_100",readInt(jo, "num_half_100" , 0));
                                    mapObj.put("num_float",readInt(jo, "num_float" , 0));
                                    mapObj.put("num_source",readInt(jo, "num_source" , 0));
                                    mapObj.put("tv_up", readString(jo, "tv_up" , "0"));
                                    mapObj.put("tv_down", readString(jo, "tv_down" , "0"));
                                    mapObj.put("show_num",readInt(jo, "show_num" , 0));
                                    mapObj.put("update_set", readString(jo, "update_set" , ""));
                                    mapObj.put("content_from", readInt(jo, "content_from" , 0));
                                    mapObj.put("order",readInt(jo, "order" , 0));
                                    mapObj.put("has_committer",readInt(jo, "has_committer" , 0));

                                    storeList.add(mapObj);
                                }
                            }
                            vo.albumIdList = storeList;
                        }
                    }
                    // Resolved from the albumIdList maps as in paras; the slot_id cast matches
                    // because this parser also stores slot_id as an Integer.
                    if(data_all.has("albumArray")){
                        JSONObject albumObj = readObj(data_all, "albumArray");
                        if(albumObj!=null){
                            Map<String, Object> albums = new HashMap<String, Object>();
                            Map<String, Object> ads = new HashMap<String, Object>();
                            Map<String, Object> ms = new HashMap<String, Object>();
                            Map<String, Object> us = new HashMap<String, Object>();
                            Map<String, Object> cs = new HashMap<String, Object>();
                            Map<String, Object> ts = new HashMap<String, Object>();
                            Map<String, Object> vs = new HashMap<String, Object>();
                            Map<String, Object> es = new HashMap<String, Object>();
                            Map<String, Object> mubs = new HashMap<String, Object>();
                            Map<String, Object> muts = new HashMap<String, Object>();
                            Map<String, Object> muas = new HashMap<String, Object>();
                            Map<String, Object> mufs = new HashMap<String, Object>();
                            if(vo!=null && vo.albumIdList!=null){
                                for(int i=0;i<vo.albumIdList.size();i++){
                                    ArrayList<String> ids = (ArrayList<String>) vo.albumIdList.get(i).get("idlist");
                                    if(ids!=null){
                                        for(int j=0;j<ids.size();j++){
                                            String id = String.valueOf(ids.get(j));
                                            JSONObject o3 = null;
                                            if(!StringUtils.isEmpty(id))
                                                o3 = readObj(albumObj, id);
                                            if(o3!=null){
                                                Object object = cover2OhterObj(id, o3, (Integer)vo.albumIdList.get(i).get("slot_id"));
                                                if(object!=null){
                                                    if( id.startsWith( "u" ) ){
                                                        us.put(id, object);
                                                    }else if( id.startsWith( "c" ) ){
                                                        cs.put(id, object);
                                                    } else if( id.startsWith( "t" ) ){
                                                        ts.put(id, object);
                                                    } else if( id.startsWith( "ad_" ) ){
                                                        ads.put(id, object);
                                                    } else if( id.startsWith( "mub" ) ){
                                                        mubs.put(id, object);
                                                    }else if( id.startsWith( "mut" ) ){
                                                        muts.put(id, object);
                                                    }else if( id.startsWith( "mua" ) ){
                                                        muas.put(id, object);
                                                    }else if( id.startsWith( "muf" ) ){
                                                        mufs.put(id, object);
                                                    }else if( id.startsWith( "m" ) ){
                                                        ms.put(id, object);
                                                    }else if( id.startsWith( "v" ) ){
                                                        vs.put(id, object);
                                                    }else if( id.startsWith( "e" ) ){
                                                        es.put(id, object);
                                                    }
                                                }else{
                                                    JSONObject o4 = readObj(o3, "_a");
                                                    CardRecord rc = null;
                                                    VideoInfo info = null;
                                                    if(o4!=null){
                                                        rc = json2_S(o3);
                                                        rc._a = json2_A(o4);
                                                    }else{
                                                        info = json2_A(o3);
                                                    }
                                                    if(rc!=null && rc._a!=null){
                                                        albums.put(id, rc);
                                                    }else if(info!=null){
                                                        albums.put(id, info);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            vo.albumArray = albums;
                            vo.adArray = ads;
                            vo.mArray = ms;
                            vo.activiteUserInfoArray = us;
                            vo.commentInfoArray= cs;
                            vo.dynamicInfoArray = ts;
                            vo.vArray = vs;
                            vo.eArray = es;
                            vo.mubArray = mubs;
                            vo.mutArray = muts;
                            vo.muaArray = muas;
                            vo.mufArray = mufs;
                        }else{
                            vo.albumArray = new HashMap<String, Object>();
                            vo.adArray = new HashMap<String, Object>();
                            vo.mArray = new HashMap<String, Object>();
                            vo.activiteUserInfoArray = new HashMap<String, Object>();
                            vo.commentInfoArray= new HashMap<String, Object>();
                            vo.dynamicInfoArray = new HashMap<String, Object>();
                            vo.vArray = new HashMap<String, Object>();
                            vo.eArray = new HashMap<String, Object>();
                            vo.mubArray = new HashMap<String, Object>();
                            vo.mutArray = new HashMap<String, Object>();
                            vo.muaArray = new HashMap<String, Object>();
                            vo.mufArray = new HashMap<String, Object>();
                        }
                    }

                    // The three dl_res lists are always assigned, as empty lists when their arrays
                    // are missing.
                    vo.dl_res_current = parseRates(data_all.optJSONArray("dl_res_current"));
                    vo.dl_res_favor_list = parseRates(data_all.optJSONArray("dl_res_favor_list"));
                    vo.dl_res_surround_album = parseRates(data_all.optJSONArray("dl_res_surround_album"));
                    // Top-level current_album is read with optJSONObject, unlike the strict
                    // getJSONObject used inside each entry.
                    if(data_all.has("current_album")){
                        CardInfo current_album = new CardInfo();
                        current_album.initWithJson(data_all.optJSONObject("current_album"));
                        vo.current_album = current_album;
                    }
                } catch (Throwable e) {
                    // Throwable is caught, so Errors raised while parsing also end with the
                    // partial ViewObject being returned.
                    e.printStackTrace();
                }
            }
        }
        return vo;
    }

    /**
     * Maps a show_type code to a model: 9 and 34 give CircleComment, 6 and 32 ActiviteUserInfo, 7
     * and 33 Star, 21 and 36 RankItem, 26, 29, 30 and 50 CardBlock, 27 TextBlock, 3 and 31 AD, and
     * 35 NewAd. Any other code gives null, which parseItems drops. The block and text cases return
     * null when the model's own initWithJson reports false.
     */
    public static Object parseItem(int show_type,JSONObject jsonobject){
        switch(show_type){
            case 9:
            case 34: //c
                return cover2c(jsonobject);
            case 6:
            case 32: //u
                return cover2u(jsonobject);
            case 7:
            case 33://m
                return cover2m(jsonobject);
            case 21:
            case 36://mua
                return cover2mua(jsonobject);
            case 26:
            case 50:
            case 29:
            case 30://block
                CardBlock block = new CardBlock();
                if(block.initWithJson(jsonobject)){
                    return block;
                }else{
                    return null;
                }
            case 27://text
                TextBlock textBlock = new TextBlock();
                if(textBlock.initWithJson(jsonobject)){
                    return textBlock;
                }else{
                    return null;
                }
            case 3:
            case 31://ad
                return cover2ad(jsonobject);
            case 35:
                return cover2newad(jsonobject);
            default:
                return null;
        }
    }

    /**
     * Public entry used by the show_type 38 branch; returns the root of a CategoryExt.Leaf tree as
     * Object.
     */
    public static Object cover2LeafList(JSONObject jo){
        return getSubLeafList(jo);
    }


    /**
     * The root node reads subId and subName, while its descendants read leafId and leafName;
     * getLeafList attaches the children.
     */
    private static CategoryExt.Leaf getSubLeafList(JSONObject sub) {

        CategoryExt.Leaf leaf = new CategoryExt.Leaf();
        leaf.id = readString(sub, "subId", "");
        leaf.name = readString(sub, "subName", "");
        getLeafList(leaf,sub);
        return leaf;
    }

    /**
     * Builds the children of leaf from sub's items array. Each child reads leafId, leafName and
     * isDefault and points back through parentSub, and is then expanded from its own items by
     * recursion, so the tree depth follows the JSON. The list is returned and also stored as
     * leaf.leafList. Without items, an empty list comes back and leafList keeps its value.
     */
    private static List<CategoryExt.Leaf> getLeafList(CategoryExt.Leaf leaf,JSONObject sub){

        List<CategoryExt.Leaf> preLeaf = new ArrayList<CategoryExt.Leaf>();
        if (sub.has("items")) {
            try {
                JSONArray lfa = sub.getJSONArray("items");
                if (lfa != null) {

                    for (int i = 0; i < lfa.length(); i++) {

                        CategoryExt.Leaf l =  new CategoryExt.Leaf();
                        JSONObject lo = readObj(lfa, i);
                        l.id = readString(lo, "leafId", "");
                        l.name = readString(lo, "leafName", "");
                        l.isDefault = readString(lo, "isDefault", "");
                        // isDefault is compared as text, so only "1" selects a child; when several
                        // children have it, the last one becomes selectedLeaf.
                        if(l.isDefault.equals("1") && leaf!=null){
                            leaf.selectedLeaf = l;
                        }
                        l.parentSub = leaf;
                        preLeaf.add(l);
                        // This test looks at the parent's items array, which is non-empty whenever
                        // the loop body runs, so the recursive call is made for every child; a
                        // child without its own items returns at once.
                        JSONArray subChild = sub.getJSONArray("items");
                        if (subChild!=null&&subChild.length()>0) {
                            getLeafList(l,lo);
                        }
                    }
                    leaf.leafList = preLeaf;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return preLeaf;
    }


    /**
     * Parses the items array of one card entry using that entry's show_type for every element.
     * Non-object elements and elements that parseItem turns into null are dropped, so the result
     * can be shorter than the array. A null jo or a missing array gives an empty list. The elapsed
     * time is logged with the same negative-start trick as the player parser.
     */
    public static List<Object> parseItems(JSONObject jo) {
        long start = -System.currentTimeMillis();
        List<Object> items = new ArrayList<Object>();
        if (jo != null) {
            JSONArray itemsArray = jo.optJSONArray("items");
            if (itemsArray != null) {
                CardLog.debug("parse_timing", "items cnt " + itemsArray.length());
                int show_type = readInt(jo, "show_type", -1);
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject jsonObject = itemsArray.optJSONObject(i);
                    if (jsonObject != null) {
                        Object object = parseItem(show_type, jsonObject);
                        if(object != null)
                            items.add(object);
                    }
                }
            }
        }
        CardLog.debug("parse_timing", "items parse " +( start + System.currentTimeMillis()) );
        return items;
    }

    /**
     * Reads up to four corner marks, tr, tl, bl and br, into a map keyed by those names; a null
     * marks gives an empty map. getMark throws on a value that is not an object, which skips the
     * remaining corners: if tl is a string, only tr is kept.
     */
    public static Map<String, CornerMark> getMarks(JSONObject marks){
        Map<String,CornerMark> maps = new HashMap<String,CornerMark>();
        if(marks!=null){
            try{
                getMark(marks, maps, "tr");
                getMark(marks, maps, "tl");
                getMark(marks, maps, "bl");
                getMark(marks, maps, "br");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return maps;
    }

    /**
     * Copies one corner object into a CornerMark by reflection and stores it under key; a missing
     * key adds nothing.
     */
    private static void getMark(JSONObject marks,Map<String, CornerMark> maps,String key) throws JSONException {
        if(marks.has(key)){
            JSONObject tr = marks.getJSONObject(key);
            CornerMark cornerMark = new CornerMark();
            initThisWithJson(cornerMark, tr);
            maps.put(key,cornerMark);
        }
    }

    /**
     * Returns the text after the first "?" only when that mark is neither the first nor the last
     * character. For "page?a=1" this gives "a=1", while "?a=1" and "page?" both give "". A null or
     * empty url also gives "".
     */
    public static String getStrAfterPath(String url) {
        String  pp = "";
        if(!StringUtils.isEmpty(url)) {
            int index = url.indexOf("?");
            if(index > 0 && index < url.length() - 1) {
                pp = url.substring(index + 1);
            }
        }

        return pp;
    }

    /**
     * Chooses a converter from the id's prefix; the order matters, because mub, mut, mua and muf
     * are tested before the plain m. An id matching no prefix returns null, which callers treat as
     * an album record. slotid is passed on only for ad_ ids.
     */
    public static Object cover2OhterObj(String id,JSONObject o,int slotid){
        Object object = null;
        if( id.startsWith( "u" ) ){
            object = cover2u(o);
        }else if( id.startsWith( "c" ) ){
            object = cover2c(o);
        } else if( id.startsWith( "t" ) ){
            object = cover2t(o);
        } else if( id.startsWith( "ad_" ) ){
            object = cover2ad(o, slotid);
        } else if( id.startsWith( "mub" ) ){
            object = cover2mub(o);
        }else if( id.startsWith( "mut" ) ){
            object = cover2mut(o);
        }else if( id.startsWith( "mua" ) ){
            object = cover2mua(o);
        }else if( id.startsWith( "muf" ) ){
            object = cover2muf(o);
        }else if( id.startsWith( "m" ) ){
            object = cover2m(o);
        }else if( id.startsWith( "v" ) ){
            object = cover2v(o);
        }else if( id.startsWith( "e" ) ){
            object = cover2e(o);
        }

        return object;
    }
    /**
     * Overload for callers without a slot, passing 0 as slotid.
     */
    private static Object cover2OhterObj(String id,JSONObject o){
        return cover2OhterObj(id, o, 0);

    }


    /**
     * Builds an ActiviteUserInfo with defaults for missing keys. Numeric counts use -1 for
     * absence, while verified, gender-less fields and the type fields use their own fallbacks. A
     * null json passes the read helpers, which return defaults, but fails at json.has, so null
     * comes back.
     */
    public static Object cover2u(JSONObject json){
        try {
            ActiviteUserInfo uObj = new ActiviteUserInfo();
            uObj.id =readString(json,"id","");
            uObj.name = readString(json,"name","");
            uObj.avatar = readString(json,"avatar","");
            uObj.videoCount = readInt(json,"videoCount",-1);
            uObj.followingCount = readInt(json,"followingCount",-1);
            uObj.followerCount = readInt(json,"followerCount",-1);
            uObj.vip = readString(json,"vip","");
            uObj.profileUrl = readString(json,"profileUrl","");
            uObj.verified = readInt(json,"verified",0);
            uObj.verifiedReason = readString(json,"verifiedReason","");
            uObj.fgtwUser = readString(json,"fgtwUser","");
            uObj._id = readString(json,"_id","");
            // friendsType comes from the JSON key type.
            uObj.friendsType=readInt(json,"type",0);
            uObj.verify_type=readInt(json,"verify_type",0);
            // verifiedType, when present, replaces the verify_type value read just above, so a
            // response carrying both keeps verifiedType.
            if(json.has("verifiedType")){
                uObj.verify_type=readInt(json,"verifiedType",0);
            }
            uObj. self_intro= readString(json, "self_intro", "");
            uObj. background= readString(json, "background", "");
            uObj.gender = readInt(json, "gender", -1);
            uObj.timelineCount = readInt(json, "timelineCount", 0);
            uObj.log = readString(json, "log", "");
            // introduce uses the two-argument readString, so an absent key gives "".
            uObj.introduce = readString(json, "introduce");
            return uObj;

        } catch (Exception e) {
            return null;
        }

    }
    /**
     * Converts the json into a CircleComment entity.
     */
    private static Object cover2c(JSONObject json){

        // Each nested part (userInfo, targetInfo, sourceInfo, counterList, resourceInfo,
        // replyList) has its own try, so a failure inside one sets only that part to null and the
        // rest of the comment survives. The outer catch logs and returns null.
        try {
            CircleComment c = new CircleComment();
            c.contentId = readString(json, "contentId", "");;
            c.type = readString(json, "type", "");

            c.title = readString(json, "title", "");
            c.content = readString(json, "content", "");
            // addTime and playTime are read as int here, with -1 for absence, while a reply's
            // addTime below is read as long with 0.
            c.addTime = readInt(json, "addTime", -1);
            c.playTime = readInt(json, "playTime", -1);
            c.status = readString(json, "status", "");
            c.voteInfo = readString(json, "voteInfo", "");
            c.ppsResourceInfo = readString(json, "ppsResourceInfo", "");
            c.location = readString(json, "location", "");
            c.customExt = readString(json, "customExt", "");
            c.voiceUrl = readString(json, "voiceUrl", "");
            c.ugcVideoInfo = readString(json, "ugcVideoInfo", "");
            c._id = readString(json, "_id", "");

            // Each nested object is created only when readObj finds it, so for example a comment
            // without userInfo keeps mUserInfo at its class default.
            JSONObject userInfoObject = readObj(json, "userInfo");
            if(userInfoObject!=null) {
                c.mUserInfo = new CircleComment.UserInfo2();
                try {
                    c.mUserInfo.uid = readString(userInfoObject, "uid", "");
                    c.mUserInfo.suid = readString(userInfoObject, "suid", "");
                    c.mUserInfo.uname = readString(userInfoObject, "uname", "");
                    c.mUserInfo.gender = readString(userInfoObject, "gender", "");
                    c.mUserInfo.icon = readString(userInfoObject, "icon", "");
                    c.mUserInfo.profileUrl = readString(userInfoObject, "profileUrl", "");
                }catch (Exception e){
                    c.mUserInfo = null;
                }

            }

            JSONObject targetInfoObject = readObj(json, "targetInfo");
            if(targetInfoObject!=null) {
                c.mTargetInfo = new CircleComment.TargetInfo();
                try {
                    c.mTargetInfo.text = readString(targetInfoObject, "text", "");
                    c.mTargetInfo.title = readString(targetInfoObject, "title", "");
                    c.mTargetInfo.videoUrl = readString(targetInfoObject, "videoUrl", "");
                }catch (Exception e){
                    c.mTargetInfo = null;
                }

            }

            JSONObject sourceInfoObject = readObj(json, "sourceInfo");
            if(sourceInfoObject!=null) {
                c.mSourceInfo = new CircleComment.SourceInfo();
                try {
                    c.mSourceInfo.text = readString(sourceInfoObject, "text", "");
                    c.mSourceInfo.icon = readString(sourceInfoObject, "icon", "");
                    c.mSourceInfo.link = readString(sourceInfoObject, "link", "");
                }catch (Exception e){
                    c.mSourceInfo = null;
                }

            }


            JSONObject counterListObject = readObj(json, "counterList");
            if(counterListObject!=null) {
                c.mCounterList = new CircleComment.CounterList();
                try {
                    c.mCounterList.forwards = readInt(counterListObject, "forwards", -1);
                    c.mCounterList.replies = readInt(counterListObject, "replies", -1);
                    c.mCounterList.likes = readInt(counterListObject, "likes", -1);
                    c.mCounterList.downs = readInt(counterListObject, "downs", -1);
                }catch (Exception e){
                    c.mCounterList = null;
                }

            }

            JSONObject resourceInfoObject = readObj(json, "resourceInfo");
            if(resourceInfoObject!=null) {
                c.mResourceInfo = new CircleComment.ExtraInfo();
                try {
                    c.mResourceInfo.tvId = readString(resourceInfoObject, "tvId", "");
                    c.mResourceInfo.qitanId = readString(resourceInfoObject, "qitanId", "");
                    c.mResourceInfo.categoryId = readString(resourceInfoObject, "categoryId", "");
                    c.mResourceInfo.imageInfo = readString(resourceInfoObject, "imageInfo", "");
                    c.mResourceInfo.videoInfo = readString(resourceInfoObject, "videoInfo", "");
                    c.mResourceInfo.roleInfo = readString(resourceInfoObject, "roleInfo", "");
                    c.mResourceInfo.mark = readString(resourceInfoObject, "mark", "");
                    c.mResourceInfo.atUsers = readString(resourceInfoObject, "atUsers", "");
                    c.mResourceInfo.detailUrl = readString(resourceInfoObject, "detailUrl", "");
                }catch (Exception e){
                    c.mResourceInfo = null;
                }

            }

            // replyList elements must be objects: getJSONObject throws on anything else, which
            // sets the whole reply list to null and logs under the reply_list tag.
            JSONArray mReplayListArray = readArr(json,"replyList");
            if(mReplayListArray!=null) {
                ArrayList<CircleComment.ReplyInfo> replyInfoList = new ArrayList<CircleComment.ReplyInfo>();
                try {
                    for (int i = 0; i < mReplayListArray.length(); i++) {
                        JSONObject replyRoot = mReplayListArray.getJSONObject(i);
                        if (replyRoot != null) {
                            CircleComment.ReplyInfo replyInfo = new CircleComment.ReplyInfo();
                            replyInfo.content = readString(replyRoot, "content", "");
                            replyInfo.id = readString(replyRoot, "id", "");
                            replyInfo.appId = readString(replyRoot, "appId", "");
                            replyInfo.atNickNameUids = readString(replyRoot, "atNickNameUids", "");
                            replyInfo.likes = readString(replyRoot, "likes", "");
                            replyInfo.mainContentId = readString(replyRoot, "mainContentId", "");
                            replyInfo.addTime = readLong(replyRoot, "addTime", 0);
                            JSONObject userInfoObjectReply = readObj(replyRoot, "userInfo");

                            if(userInfoObjectReply!=null) {
                                replyInfo.mUserInfo = new CircleComment.UserInfo2();
                                try {
                                    replyInfo.mUserInfo.uid = readString(userInfoObjectReply, "uid", "");
                                    replyInfo.mUserInfo.icon = readString(userInfoObjectReply, "icon", "");
                                    replyInfo.mUserInfo.profileUrl = readString(userInfoObjectReply, "profileUrl", "");
                                    replyInfo.mUserInfo.suid = readString(userInfoObjectReply, "suid", "");
                                    replyInfo.mUserInfo.uname = readString(userInfoObjectReply, "uname", "");
                                    replyInfo.mUserInfo.gender = readString(userInfoObjectReply, "gender", "");
                                    replyInfo.mUserInfo.subAccount = readBoolean(userInfoObjectReply,"subAccount",false);
                                }catch (Exception e){
                                    replyInfo.mUserInfo = null;
                                }

                            }
                            replyInfoList.add(replyInfo);
                        }
                    }
                    c.mReplayInfoList = replyInfoList;
                    if(c.mReplayInfoList!=null){
                        // orignalReplySize records how many replies were parsed, for example 3 for
                        // a three-element replyList.
                        c.orignalReplySize = c.mReplayInfoList.size();
                        CardLog.log("reply_list","解析replyListSize----->"+c.mReplayInfoList.size());
                    }
                }catch (Exception e){
                    c.mReplayInfoList = null;
                    CardLog.log("reply_list","解析replyList失败----->1");
                }


            }


            return c;
        } catch (Exception e) {
            CardLog.log("reply_list","解析replyList失败----->2");
            return null;
        }
    }



    // 动态数据
    public static Object cover2t(JSONObject json){

        // Builds a DynamicInfo feed item with its poster's userInfo and a resourceContent holding
        // album, video, comment and target-user parts. Any exception outside the inner tries
        // returns null.
        try {
            DynamicInfo t = new DynamicInfo();

            t.feedId = readString(json, "feedId", "");
            t.feedCreateTime = readInt(json, "feedCreateTime", -1);
            t.feedType =  readString( json, "feedType", "");
            t._id = readString( json, "_id", "");

            JSONObject userInfoObject = readObj(json, "userInfo");
            if(userInfoObject!=null) {
                t.mUserInfo = new DynamicInfo.userInfo();
                try {
                    t.mUserInfo.uid = readString(userInfoObject, "uid", "");
                    t.mUserInfo.name = readString(userInfoObject, "name", "");
                    t.mUserInfo.profileUrl = readString(userInfoObject, "profileUrl", "");
                    t.mUserInfo.iconUrl = readString(userInfoObject, "iconUrl", "");
                    // verified is taken from isVerified and, when that is empty, from verified, so
                    // {"verified":"1"} alone still yields "1".
                    t.mUserInfo.verified = readString(userInfoObject, "isVerified", "");
                    if(StringUtils.isEmpty(t.mUserInfo.verified)){
                        t.mUserInfo.verified = readString(userInfoObject, "verified", "");
                    }
                    t.mUserInfo.verifiedType=readInt(userInfoObject, "verifyType",0);
                }catch (Exception e){
                    t.mUserInfo = null;
                }
            }

            // resourceContent is created only when the object exists; all of its parts, including
            // commentInfo and targetUserInfo, are read inside this block.
            JSONObject resourceContent = readObj(json, "resourceContent");
            if(resourceContent!=null) {
                t.mResourceContent = new DynamicInfo.resourceContent();
                try {
                    t.mResourceContent.type= readString(resourceContent, "type", "");

                    if(resourceContent.has("albumInfo")){
                        JSONObject a =  readObj(resourceContent,"albumInfo");
                        DynamicInfo.albumInfo albumInfo = new DynamicInfo.albumInfo();
                        if(a!=null){
                            albumInfo.albumId = readString(a,"albumId", "");
                            albumInfo.addTime = readLong(a, "addTime", 0);
                            albumInfo.channelId = readInt(a, "channelId", 0);
                            albumInfo.albumTitle = readString(a,"albumTitle", "");
                            albumInfo.playTimes = readString(a,"playTimes", "");
                            albumInfo.videoCount = readInt(a, "videoCount", 0);
                            albumInfo.posterLink = readString(a,"posterLink", "");
                            albumInfo.url = readString(a,"url", "");
                            albumInfo.v3img = readString(a,"v3img", "");
                            albumInfo.tvId = readString(a,"tvId", "");
                            albumInfo.videoDuration = readInt(a, "videoDuration", -1);
                            albumInfo.newestOrder = readInt(a, "newestOrder", 0);
                            t.mResourceContent.mAlbumInfo = albumInfo;
                        }
                    }

                    if(t.feedType.equals("39") && t.mResourceContent.type.equals("4")){// videoInfos are skipped for feed type 39 with content type 4
                    }else if(resourceContent.has("videoInfos")){
                        ArrayList<DynamicInfo.videoInfo> infoList = new ArrayList<DynamicInfo.videoInfo>();
                        JSONArray a =  resourceContent.getJSONArray("videoInfos");
                        for(int i=0;i<a.length();i++){
                            // A non-object element still adds a videoInfo with every field at its
                            // class default, so infoList always matches the array length.
                            JSONObject videoInfoObject = readObj(a, i);
                            DynamicInfo.videoInfo infoTemp = new DynamicInfo.videoInfo();
                            if(videoInfoObject!=null){
                                infoTemp.tvId = readString(videoInfoObject,"tvId", "");
                                infoTemp.videoType= readString(videoInfoObject,"videoType", "");
                                infoTemp.imageLink= readString(videoInfoObject,"imageLink", "");
                                infoTemp.title= readString(videoInfoObject,"title", "");
                                infoTemp.summary= readString(videoInfoObject,"summary", "");
                                infoTemp.videoLink= readString(videoInfoObject,"videoLink", "");
                                infoTemp.uploadTime=readInt(videoInfoObject,"uploadTime", -1);
                                infoTemp.addToAlbumTime=readString(videoInfoObject,"addToAlbumTime", "");
                                infoTemp.videoDuration= readInt(videoInfoObject,"videoDuration", -1);
                                infoTemp.commentsCount= readInt(videoInfoObject,"commentsCount", -1);
                                infoTemp.playTimes= readString(videoInfoObject,"playTimes", "");
                                infoTemp.shareTimes= readInt(videoInfoObject,"shareTimes", -1);
                                infoTemp.channelId= readString(videoInfoObject,"channelId", "");
                                // v2img is filled from the v3img key.
                                infoTemp.v2img= readString(videoInfoObject,"v3img", "");
                                infoTemp.albumId= readString(videoInfoObject,"albumId", "");
                                infoTemp.purchase= readInt(videoInfoObject,"purchase", 0);
                                JSONObject userInfoObjectSub = readObj(videoInfoObject, "userInfo");
                                if(userInfoObjectSub!=null) {
                                    infoTemp.mUserInfo = new DynamicInfo.userInfo();
                                    try {
                                        infoTemp.mUserInfo.uid = readString(userInfoObjectSub, "uid", "");
                                        infoTemp.mUserInfo.name = readString(userInfoObjectSub, "name", "");
                                        infoTemp.mUserInfo.profileUrl = readString(userInfoObjectSub, "profileUrl", "");
                                        infoTemp.mUserInfo.iconUrl = readString(userInfoObjectSub, "iconUrl", "");
                                    }catch (Exception e){
                                        infoTemp.mUserInfo = null;
                                    }
                                }
                            }
                            infoList.add(infoTemp);
                        }
                        t.mResourceContent.videoInfos = infoList;
                    }
                }catch (Exception e){
                    t.mUserInfo = null;
                }

                // commentInfo is read outside the try above, so it is still parsed when the
                // earlier resource fields failed.
                JSONObject commentInfo = readObj(resourceContent, "commentInfo");
                if(commentInfo!=null) {
                    t.mResourceContent.mCommentInfo = new DynamicInfo.commentInfo();
                    try {
                        t.mResourceContent.mCommentInfo.commentText = readString(commentInfo, "commentText", "");
                        t.mResourceContent.mCommentInfo.status = readString(commentInfo, "status", "");
                    }catch (Exception e){
                        t.mResourceContent.mCommentInfo = null;
                    }

                }


                // If StringUtils.isEmptyOrNullText accepts the "id" or "avatar" value, that field
                // is filled from "uid" or "iconUrl". Otherwise it keeps ActiviteUserInfo's initial
                // value. followerCount and videoCount come from "followedCount" and
                // "publicVideoCount".
                JSONObject targetUserInfo = readObj(resourceContent, "targetUserInfo");
                // Any exception while filling the target user drops the whole targetUserInfo to
                // null; the uid key is read whether or not id is present.
                if(targetUserInfo!=null) {
                    t.mResourceContent.targetUserInfo = new ActiviteUserInfo();
                    try {
                        t.mResourceContent.targetUserInfo.uid = readString(targetUserInfo, "uid", "");

                        if(StringUtils.isEmptyOrNullText(readString(targetUserInfo, "id", ""))){
                            t.mResourceContent.targetUserInfo.id= readString(targetUserInfo, "uid", "");
                        }
                        if(StringUtils.isEmptyOrNullText(readString(targetUserInfo, "avatar", ""))){
                            t.mResourceContent.targetUserInfo.avatar= readString(targetUserInfo, "iconUrl", "");
                        }
                        t.mResourceContent.targetUserInfo.name = readString(targetUserInfo, "name", "");
                        t.mResourceContent.targetUserInfo.profileUrl = readString(targetUserInfo, "profileUrl", "");
                        t.mResourceContent.targetUserInfo.iconUrl = readString(targetUserInfo, "iconUrl", "");

                        t.mResourceContent.targetUserInfo.followingCount = readInt(targetUserInfo, "followingCount", 0);
                        t.mResourceContent.targetUserInfo.videoCount = readInt(targetUserInfo, "publicVideoCount", 0);

                        t.mResourceContent.targetUserInfo.verified = readInt(targetUserInfo, "verified", 0);
                        t.mResourceContent.targetUserInfo.friendsType=(readInt(targetUserInfo,"type",0));
                        t.mResourceContent.targetUserInfo.followerCount = readInt(targetUserInfo, "followedCount", 0);
                        t.mResourceContent.targetUserInfo.verify_type=(readInt(targetUserInfo,"verifyType",0));
                    }catch (Exception e){
                        t.mResourceContent.targetUserInfo = null;
                    }
                }

            }

            return t;
        } catch (Exception e) {
            return null;
        }
    }




    //AD data
    private static Object cover2ad(JSONObject jsonObject,int slotid){
        // ad_id comes from the key id, and slotid comes from the caller: the card entry's slot_id,
        // or 0 through the one-argument overload.
        try{
            AD ad = new AD();
            ad.app_details= readString(jsonObject,"app_details","");
            ad.ad_id=readInt(jsonObject,"id",-1);
            ad.app_dp=readString(jsonObject,"app_dp","");
            ad.partner_id=readInt(jsonObject,"partner_id",-1);
            ad.ad_link=readString(jsonObject,"ad_link","");
            ad.pack_name=readString(jsonObject,"pack_name","");
            ad.ad_name=readString(jsonObject,"ad_name","");
            ad.list_logo=readString(jsonObject,"list_logo","");
            ad.pack_version=readString(jsonObject,"pack_version","");
            ad.ad_desc=readString(jsonObject,"ad_desc","");
            ad.open_type=readInt(jsonObject,"open_type",-1);
            ad._id=readString(jsonObject,"_id","");
            ad.banner_pic=readString(jsonObject,"banner_pic","");
            ad.popup_pic=readString(jsonObject,"popup_pic","");
            ad.type=readInt(jsonObject,"type",-1);
            ad.is_qiyi=readInt(jsonObject,"is_qiyi",-1);
            ad.adimg_w=readInt(jsonObject,"adimg_w",-1);
            ad.adimg_h=readInt(jsonObject,"adimg_h",-1);
            ad.uptime=readLong(jsonObject,"uptime", 0);
            ad.slotid = slotid;
            JSONObject exObject = readObj(jsonObject, "ad_json");
            // ad_json is optional. Only when it exists are from_type and from_subtype copied up to
            // the AD itself, so an ad without it keeps AD's own values for those two fields.
            if(exObject != null){
                ad.ad_json=new AD.ADExData();
                ad.ad_json.ntype=readInt(exObject,"ntype",-1);
                ad.ad_json.now_price=readString(exObject,"now_price","");
                ad.ad_json.transform_price=readString(exObject,"transform_price","");
                ad.ad_json.ad_image_width=readInt(exObject,"ad_image_width",-1);
                ad.ad_json.ad_image_height=readInt(exObject,"ad_image_height",-1);
                ad.ad_json.page_id=readInt(exObject,"page_id",-1);
                ad.ad_json.movie_id=readString(exObject,"movie_id","");
                ad.ad_json.cinema_id=readString(exObject,"cinema_id","");
                ad.ad_json.game_id=readString(exObject,"game_id","");
                ad.ad_json.good_id=readString(exObject,"good_id","");
                ad.ad_json.member_service_id=readString(exObject,"member_service_id","");

                ad.ad_json.old_price=readString(exObject,"old_price","");
                ad.ad_json.score=readString(exObject,"score","");
                ad.ad_json.movie_level=readString(exObject,"movie_level","");
                ad.ad_json.month=readString(exObject,"month","");
                ad.ad_json.date=readString(exObject,"date","");

                ad.ad_json.from_type = readInt(exObject, "from_type", 0);
                ad.ad_json.from_subtype = readInt(exObject, "from_subtype", 0);
                ad.ad_json.album_id=readString(exObject,"album_id","");
                ad.ad_json.tv_id=readString(exObject,"tv_id","");
                ad.ad_json.subject_id=readString(exObject,"subject_id","");
                ad.ad_json.subject_title=readString(exObject,"subject_title","");
                ad.ad_json.fc=readString(exObject,"fc","");
                ad.ad_json.book_id=readString(exObject,"book_id","");
                ad.ad_json.start_where=readString(exObject,"start_where","");
                ad.from_type = ad.ad_json.from_type ;
                ad.from_subtype = ad.ad_json.from_subtype;
            }
            return ad;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Used by parseItem for show_types 3 and 31, where no slot is known, so slotid is 0.
     */
    private static Object cover2ad(JSONObject jsonObject){
        return cover2ad(jsonObject, 0);
    }

    /**
     * Builds a NewAd from flat keys; from_type and from_subtype default to 0, and app_type and
     * qipuid to -1.
     */
    public static NewAd cover2newad(JSONObject jsonObject){
        NewAd ad = null;
        try {
            ad = new NewAd();
            ad.ad_link=readString(jsonObject,"ad_link","");
            ad.pack_name=readString(jsonObject,"pack_name","");
            ad.ad_name=readString(jsonObject,"ad_name","");
            ad.list_logo=readString(jsonObject,"list_logo","");
            ad.pack_version=readString(jsonObject,"pack_version","");
            ad.ad_desc=readString(jsonObject,"ad_desc","");
            ad.now_price=readString(jsonObject, "now_price", "");
            ad.movie_id = readString(jsonObject, "movie_id", "");
            ad.game_id = readString(jsonObject, "game_id", "");
            ad.score = readString(jsonObject, "score", "");
            ad.movie_level = readString(jsonObject, "movie_level", "");
            ad.from_type = readInt(jsonObject, "from_type", 0);
            ad.from_subtype = readInt(jsonObject, "from_subtype", 0);
            ad.ad_ico=readString(jsonObject,"ad_ico","");
            ad.log=readString(jsonObject,"log","");
            ad.app_type = readInt(jsonObject, "app_type", -1);
            ad.adstr=readString(jsonObject,"adstr","");
            ad.qipuid=readInt(jsonObject,"qipuid",-1);
            ad.datafrom=readString(jsonObject,"datafrom","");
            ad.md5=readString(jsonObject,"md5","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The object is returned even after a caught exception, so callers get a partly filled
        // NewAd rather than null.
        return ad;
    }

    // star data
    public static Object cover2m(JSONObject json){
        // Builds a Star from flat string keys, each with "" as fallback; an exception returns
        // null.
        try{
            Star s = new Star();
            s._id =  readString(json, "_id", "");
            s.entity_id =  readString(json, "entity_id", "");
            s.name =  readString(json, "name", "");
            s.thumbnail_url =  readString(json, "thumbnail_url", "");
            s.constellation =  readString(json, "constellation", "");
            s.description =  readString(json, "description", "");
            s.hobby =  readString(json, "hobby", "");
            s.blood_type =  readString(json, "blood_type", "");
            s.gender =  readString(json, "gender", "");
            s.up_count =  readString(json, "up_count", "");
            s.down_count =  readString(json, "down_count", "");
            s.comments_count =  readString(json, "comments_count", "");
            s.alias_name =  readString(json, "alias_name", "");
            s.qitan_id =  readString(json, "qitan_id", "");
            s.qitan_picture_url =  readString(json, "qitan_picture_url", "");
            s.passport_id =  readString(json, "passport_id", "");
            s.english_name =  readString(json, "english_name", "");
            s.birth_place =  readString(json, "birth_place", "");
            s.birthday =  readString(json, "birthday", "");
            s.qipuid =  readString(json, "qipuid", "");
            s.log =  readString(json, "log", "");

            return s;
        } catch (Exception e) {
            return null;
        }
    }

    // vote
    private static Object cover2v(JSONObject json){
        // Builds a Vote, including its option strings and the list of joined users; joined
        // defaults to false. Any exception, such as getJSONArray on a value that is not an array,
        // discards the whole vote and returns null.
        try{
            Vote s = new Vote();
            s.voteID =  readString(json, "voteID", "");
            s._id =  readString(json, "_id", "");
            s.uname =  readString(json, "uname", "");
            s.uid =  readString(json, "uid", "");
            s.voteCreateTime =  readString(json, "voteCreateTime", "");
            s.endTime =  readString(json, "endTime", "");
            s.title =  readString(json, "title", "");
            s.voteJoinCount =  readString(json, "voteJoinCount", "");
            s.voteUrl =  readString(json, "voteUrl", "");
            s.opType =  readString(json, "opType", "");
            s.joined =  readBoolean(json, "joined",false);
            // options is kept as plain strings in array order.
            if(json.has("options")){
                JSONArray pso = json.getJSONArray("options");
                if(pso!=null){
                    ArrayList<String> options = new ArrayList<String>();
                    for(int i=0;i<pso.length();i++){
                        options.add(pso.getString(i));
                    }
                    s.options = options;
                }
            }
            // Each joined user carries its own option list; non-object elements are skipped, so
            // voteUserJoins can be shorter than the array.
            if(json.has("voteUserJoins")){
                JSONArray pso = json.getJSONArray("voteUserJoins");
                if(pso!=null){
                    ArrayList<Vote.voteUserJoin> voteUserJoins = new ArrayList<Vote.voteUserJoin>();
                    for(int i=0;i<pso.length();i++){
                        JSONObject psObject = readObj(pso, i);
                        if(psObject!=null){
                            Vote.voteUserJoin temp = new Vote.voteUserJoin();
                            temp.voteID = readString(psObject, "voteID", "");
                            temp.uid = readString(psObject, "uid", "");
                            temp.uname = readString(psObject, "uname", "");
                            temp.profileUrl = readString(psObject, "profileUrl", "");
                            temp.joinTime = readString(psObject, "joinTime", "");
                            if(psObject.has("option")){
                                JSONArray options = psObject.getJSONArray("option");
                                if(options!=null){
                                    ArrayList<String> optionsArr = new ArrayList<String>();
                                    for(int j=0;j<options.length();j++){
                                        optionsArr.add(options.getString(j));
                                    }
                                    temp.option = optionsArr;
                                }
                            }
                            voteUserJoins.add(temp);
                        }
                    }
                    s.voteUserJoins = voteUserJoins;
                }
            }
            return s;
        } catch (Exception e) {
            return null;
        }
    }

    // entity
    private static Object cover2e(JSONObject json){
        // Builds an EntityInfo; entity_id is a long and ctype, level and show_as_focus default to
        // 0.
        try{
            EntityInfo entity = new EntityInfo();
            entity._id =  readString(json, "_id", "");
            entity.entity_id =  readLong(json, "entity_id", 0);
            entity.ctype =  readInt(json, "ctype", 0);
            entity.level =  readInt(json, "level", 0);
            entity._img =  readString(json, "_img", "");
            entity._t =  readString(json, "_t", "");
            entity.desc =  readString(json, "desc", "");
            entity.total_num =  readString(json, "total_num", "");
            entity.update_num =  readString(json, "update_num", "");
            entity.update_time =  readString(json, "update_time", "");
            entity.show_as_focus =  readInt(json, "show_as_focus", 0);

            JSONArray jsons = readArr( json, "top_albums");
            if( jsons != null )
            {
                // The initial capacity of 3 is only a sizing hint; every object element of
                // top_albums is added, however many there are.
                entity.top_albums = new ArrayList<EntityInfo.TopAlbum>( 3 );
                for( int i = 0 ;i < jsons.length() ; ++i )
                {
                    JSONObject jo = jsons.getJSONObject( i );

                    if( jo != null )
                    {
                        EntityInfo.TopAlbum ta = new EntityInfo.TopAlbum();
                        ta._id = readString( jo, "_id", "" );
                        ta._t = readString( jo, "_t", "" );
                        ta._img = readString( jo, "_img", "" );
                        entity.top_albums.add( ta );
                    }
                }

            }


            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    // mub: top list entry
    private static Object cover2mub(JSONObject json){
        // Builds a TopEntry; the three time fields are longs defaulting to 0 and everything else
        // is text.
        try{
            TopEntry s = new TopEntry();
            s.createTime =  readLong(json, "createTime", 0);
            s.pageUrl =  readString(json, "pageUrl", "");
            s.fromTime =  readLong(json, "fromTime", 0);
            s.updateTime =  readLong(json, "updateTime", 0);
            s.id =  readString(json, "id", "");
            s.topNoByTime =  readString(json, "topNoByTime", "");
            s.isUpdateData =  readString(json, "isUpdateData", "");
            s.endTimeStr =  readString(json, "endTimeStr", "");
            s.topNo =  readString(json, "topNo", "");
            s.topTypeId =  readString(json, "topTypeId", "");
            s.name =  readString(json, "name", "");
            s.endTime =  readString(json, "endTime", "");
            s.fromTimeStr =  readString(json, "fromTimeStr", "");
            s.mbd_url =  readString(json, "mbd_url", "");
            s.imgUrl =  readString(json, "imgUrl", "");

            return s;
        } catch (Exception e) {
            return null;
        }
    }


    // mut: rank info

    private static Object cover2mut(JSONObject json){
        // Builds a RankInfo; createTime and updateTime are longs defaulting to 0, and the
        // remaining fields are text with "" as fallback.
        try{
            RankInfo s = new RankInfo();
            s.createTime =  readLong(json, "createTime",0);
            s.updateTime =  readLong(json, "updateTime",0);
            s.createUser =  readString(json, "createUser", "");
            s.id =  readString(json, "id", "");
            s.isTotalRank =  readString(json, "isTotalRank", "");
            s.name =  readString(json, "name", "");
            s.orderNum =  readString(json, "orderNum", "");
            s.publishingTopId =  readString(json, "publishingTopId", "");
            s.publishingTopNo =  readString(json, "publishingTopNo", "");
            s.shortTitle =  readString(json, "shortTitle", "");
            s.updateUser =  readString(json, "updateUser", "");
            s.mbd_url =  readString(json, "mbd_url", "");

            return s;
        } catch (Exception e) {
            return null;
        }
    }

    // muf: fan rank item
    private static Object cover2muf(JSONObject json){
        // Builds a FanRankItem; rank, score and counts stay text, so numeric comparison is left to
        // readers.
        try{
            FanRankItem s = new FanRankItem();
            s.createTime =  readLong(json, "createTime",0);
            s.updateTime =  readLong(json, "updateTime",0);
            s.createUser =  readString(json, "createUser", "");
            s.id =  readString(json, "id", "");

            s.nickName =  readString(json, "nickName", "");
            s.onTopCount =  readString(json, "onTopCount", "");
            s.passportId =  readString(json, "passportId", "");
            s.photo =  readString(json, "photo", "");

            s.qipuId =  readString(json, "qipuId", "");
            s.rankNo =  readString(json, "rankNo", "");
            s.score =  readString(json, "score", "");
            s.status =  readString(json, "status", "");

            s.topFansId =  readString(json, "topFansId", "");
            s.updateUser =  readString(json, "updateUser", "");
            s._id =  readString(json, "_id", "");
            s.videoTitle =  readString(json, "videoTitle", "");
            s.singer =  readString(json, "singer", "");
            s.his_url =  readString(json, "his_url", "");


            return s;
        } catch (Exception e) {
            return null;
        }
    }

    // mua: rank item
    private static Object cover2mua(JSONObject json){
        // Builds a RankItem; voteStatus falls back to "0" and _pc to -1, while the other text
        // fields fall back to "".
        try{
            RankItem s = new RankItem();
            s.createTime =  readLong(json, "createTime",0);
            s.updateTime =  readLong(json, "updateTime",0);
            s.onTopCount =  readString(json, "onTopCount", "");
            s.lastRankNo =  readString(json, "lastRankNo", "");
            s.singer =  readString(json, "singer", "");
            s.vrsTvId =  readString(json, "vrsTvId", "");
            s.qitanId =  readString(json, "qitanId", "");
            s.rankNo =  readString(json, "rankNo", "");
            s.mobilePlayCount =  readString(json, "mobilePlayCount", "");

            s.createUser =  readString(json, "createUser", "");
            s.padPlayCount =  readString(json, "padPlayCount", "");
            s.vrsAlbumId =  readString(json, "vrsAlbumId", "");
            s.commentCount =  readString(json, "commentCount", "");
            s.shareCount =  readString(json, "shareCount", "");
            s.publishTime =  readString(json, "publishTime", "");
            s.imgUrl =  readString(json, "imgUrl", "");
            s.id =  readString(json, "id", "");
            s.outSitePlayCount =  readString(json, "outSitePlayCount", "");
            s.name =  readString(json, "name", "");
            s.updateUser =  readString(json, "updateUser", "");

            s.pageUrl =  readString(json, "pageUrl", "");
            s.pagePublishStatus =  readString(json, "pagePublishStatus", "");
            s.updownsum =  readString(json, "updownsum", "");
            s.qipuId =  readString(json, "qipuId", "");
            s.score =  readString(json, "score", "");
            s.entityId =  readString(json, "entityId", "");
            s.downCount =  readString(json, "downCount", "");
            s.voteCount =  readString(json, "voteCount", "");

            s.inSitePlayCount =  readString(json, "inSitePlayCount", "");
            s.upCount =  readString(json, "upCount", "");
            s.topId =  readString(json, "topId", "");
            s.songName =  readString(json, "songName", "");
            s.lastScore =  readString(json, "lastScore", "");

            s.highestRankNo =  readString(json, "highestRankNo", "");
            s.recomRankNo =  readString(json, "recomRankNo", "");
            s.voteStatus =  readString(json, "voteStatus", "0");

            s.mbd_imgurl =  readString(json, "mbd_imgurl", "");
            s.ctype =  readString(json, "ctype", "");
            s._pc =  readInt(json, "_pc", -1);


            return s;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns d when json is null, name is empty, the key is missing or reading fails. A present
     * value goes through optInt, which also yields d when the value cannot be read as a number.
     */
    public static int readInt(JSONObject json, String name,int d) {
        int mInt = d;
        if((json == null) ||StringUtils.isEmpty(name))
            return mInt;
        try {
            if (json.has(name))
                mInt = json.optInt(name, d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInt;
    }
    /**
     * Missing or unreadable values give -1.
     */
    public static int readInt(JSONObject json, String name) {
        return readInt(json, name, -1);
    }

    /**
     * Returns sstr when json is null, name is empty or the key is missing. A present value goes
     * through StringUtils.maskNull. Numbers and nested values come back as their text.
     */
    public static String readString(JSONObject json, String name,String sstr) {
        String Str = sstr;
        if((json == null)||StringUtils.isEmpty(name))
            return Str;
        try {
            if (json.has(name)) {
                Str = json.optString(name,sstr);
                Str = StringUtils.maskNull(Str );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Str;
    }
    /**
     * The fallback is the empty string, unlike readInt's -1.
     */
    public static String readString(JSONObject json, String name) {

        return readString(json, name, "");
    }

    /**
     * Returns b for a null json, an empty name, a missing key or a value optBoolean cannot read as
     * a boolean.
     */
    protected static boolean readBoolean(JSONObject json, String name,boolean b) {
        boolean mBoolean = b;
        if((json == null)||StringUtils.isEmpty(name))
            return mBoolean;
        try {
            if (json.has(name))
                mBoolean = json.optBoolean(name, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBoolean;
    }

    /**
     * Missing values give false.
     */
    protected static boolean readBoolean(JSONObject json, String name) {
        return readBoolean(json, name, false);
    }

    /**
     * Same rules as readInt, with optLong, so values beyond int range survive.
     */
    protected static long readLong(JSONObject json, String name,long l) {
        long mLong = l;
        if((json == null)||StringUtils.isEmpty(name))
            return mLong;
        try {
            if (json.has(name))
                mLong = json.optLong(name,l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLong;
    }

    /**
     * Missing values give -1, which matches readInt's default.
     */
    protected static long readLong(JSONObject json, String name) {
        return readLong(json, name, -1);
    }

    /**
     * Returns null for a missing key or a value that is not an object. A null json throws
     * NullPointerException inside the try, which is caught, so null comes back there too.
     */
    public static JSONObject readObj(JSONObject json, String name) {
        JSONObject itemObject = null;
        try {
            itemObject = json.optJSONObject(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemObject;

    }

    /**
     * Returns null for an index out of range or an element that is not an object; a null array is
     * caught the same way.
     */
    public static JSONObject readObj(JSONArray json, int index) {
        JSONObject itemObject = null;
        try {
            itemObject = json.optJSONObject(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemObject;

    }

    /**
     * Always returns a CardRecord; a null data leaves every field at its class default. The caller
     * sets _a separately.
     */
    public static CardRecord json2_S(JSONObject data) {
        CardRecord rc = new CardRecord();
        if (data != null) {
            rc.f_pos = readInt(data, "f_pos", -1);
            rc.ad = readString(data, "ad", "");
            rc.f_p = readString(data, "f_p", "");
            rc.f_t = readString(data, "f_t", "");
            rc.f_d = readString(data, "f_d", "");
            rc.role_p = readString(data, "role_p", "");
            rc.role_desc = readString(data, "role_desc", "");
            rc.role_title = readString(data, "role_title", "");
            rc.role_icourl = readString(data, "role_icourl", "");
            rc.source = readString(data, "source", "");
            rc.role_tvid = readString(data, "role_tvid", "");
            rc.ad_str = readString(data, "ad_str", "");
            rc.zone_id = readString(data, "zone_id", "");
            rc.no_click = readInt(data, "no_click", 0);
            rc.publishtime = readString(data, "publishtime", "");
            rc.is_vip = readString(data, "is_vip", "");
        }
        return rc;
    }

    /**
     * Returns null only for null data; otherwise every field gets a value, either from the key or
     * from its fallback. Most ints default to -1 or 0, with exceptions such as logo and
     * cupid_app_tab at 1 and p2p_pa at "3".
     */
    public static VideoInfo json2_A(JSONObject data) {
        if (data != null) {
            VideoInfo k = new VideoInfo();
            k._id = readString(data, "_id", "");
            k.docid = readString(data , "docid" , "");
            k._cid = readInt(data, "_cid", -1);
            k._vt = readInt(data, "_vt", -1);
            k.up = readInt(data, "up", 0);
            k.down = readInt(data, "down", 0);
            k._ip = readInt(data, "_ip", -1);
            k._tvs = readInt(data, "_tvs", -1);
            k._pc = readInt(data, "_pc", -1);
            k._dl = readInt(data, "_dl", -1);
            k.t_pc = readInt(data, "t_pc", -1);
            k.is_h = readInt(data, "is_h", -1);
            k.is_n = readInt(data, "is_n", -1);
            k.p_s = readInt(data, "p_s", -1);
            k.p_av = readInt(data, "p_av", -1);
            k._tvct = readInt(data, "_tvct", -1);
            k.m_av = readInt(data, "m_av", -1);
            k.isfirstshow = readInt(data, "isfirstshow", -1);
            k.wt_count = readInt(data, "wt_count", -1);
            k.tvfcs = readString(data, "tvfcs", "");

            k._t = readString(data, "_t", "");
            k.v2_img = readString(data, "v2_img", "");
            k.v3_img = readString(data, "v3_img", "");
            k._img = readString(data, "_img", "");
            k._sc = readString(data, "_sc", "");
            k.tag = readString(data, "tag", "");
            k._dn = readString(data, "_dn", "");
            k._cname = readString(data, "_cname", "");
            k._da = readString(data, "_da", "");
            k._ma = readString(data, "_ma", "");
            k._as = readString(data, "_as", "");
            k._ct = readString(data, "_ct", "");
            k.year = readString(data, "year", "");
            k.desc = readString(data, "desc", "");
            k.clm = readString(data, "clm", "");
            k.ctype = readString(data, "ctype", "");
            k.upderid = readString(data, "upderid", "");
            k.open_type = readString(data, "open_type", "");
            k.ad = readString(data, "ad", "");
            k.f_p = readString(data, "f_p", "");
            k.f_t = readString(data, "f_t", "");
            k.f_d = readString(data, "f_d", "");
            k.role_p = readString(data, "role_p", "");
            k.role_desc = readString(data, "role_desc", "");
            k.role_title = readString(data, "role_title", "");
            k.role_icourl = readString(data, "role_icourl", "");
            k.source = readString(data, "source", "");
            k.role_tvid = readString(data, "role_tvid", "");
            k.upcl = readString(data, "upcl", "");
            k.vv = readString(data, "vv", "");
            k.h1_img = readString(data, "h1_img", "");
            k.h2_img = readString(data, "h2_img", "");
            k.f_p_s = readString(data, "f_p_s", "");
            k.f_t_s = readString(data, "f_t_s", "");
            k.f_d_s = readString(data, "f_d_s", "");
            k.role_p_s = readString(data, "role_p_s", "");
            k.role_desc_s = readString(data, "role_desc_s", "");
            k.role_title_s = readString(data, "role_title_s", "");
            k.role_icourl_s = readString(data, "role_icourl_s", "");
            k.source_s = readString(data, "source_s", "");
            k.role_tvid_s = readString(data, "role_tvid_s", "");
            k.f_pos = readInt(data, "f_pos", -1);
            k.k_word = readString(data, "k_word", "");

            k.cn_year = readString(data, "cn_year", "");
            k.qiyi_year = readString(data, "qiyi_year", "");
            k.fst_time = readString(data, "fst_time", "");
            k.fst_time2 = readString(data, "fst_time2", "");
            k.a_pro = readString(data, "a_pro", "");
            k.tv_pro = readString(data, "tv_pro", "");
            k.tv_ss = readString(data, "tv_ss", "");
            k.tv_pha = readString(data, "tv_pha", "");
            k.site_id = readString(data, "site_id", "");
            k.site_name = readString(data, "site_name", "");
            k.vedio_url = readString(data, "vedio_url", "");
            k.qt_id = readString(data, "qt_id", "");
            k.is_ad = readInt(data, "is_ad", 0);
            k.weburl = readString(data, "weburl", "");
            k.ad_imgh = readString(data, "ad_imgh", "");
            k.ad_imgv = readString(data, "ad_imgv", "");
            k.ad_title = readString(data, "ad_title", "");
            k.z_img = readString(data, "z_img", "");
            k.album_id = readString(data, "album_id", "");

            k.is_zb = readInt(data, "is_zb", 0);

            k._blk = readInt(data, "_blk", 0);

            k.open_p2p = readInt(data, "open_p2p", 0);
            k.open_p2p_down = readInt(data, "open_p2p_down", 0);
            k.pps_p2p = readInt(data, "pps_p2p", 0);
            k.pps_p2p_down = readInt(data, "pps_p2p_down", 0);
            k.p2p_pa = readString(data, "p2p_pa", "3");
            k.p2p_pa2 = readInt(data, "p2p_pa2", 0);
            k.p2pargs = readString(data, "p2pargs", "");
            k.ts = readString(data, "ts", "");
            k.tsh = readString(data, "tsh", "");
            k.upder_name = readString(data, "upder_name", "");
            k.upder_head = readString(data, "upder_head", "");
            k.up2 = readString(data, "up2", "");
            k.down2 = readString(data, "down2", "");
            k.logo = readInt(data, "logo", 1);
            k.fileid = readString(data, "fileid", "");
            k.createTime = readString(data, "createTime", "");
            k.vv_f = readString(data, "vv_f", "");
            k.vv_m = readInt(data, "vv_m", 0);
            k.vv_p = readInt(data, "vv_p", 0);
            k.event = readString(data, "event", "");
            k.uper_name = readString(data, "uper_name", "");
            k.size = readString(data, "size", "");
            k.uper_id = readString(data, "uper_id", "");
            k.uptime = readString(data, "uptime", "");
            // qiyi_produce is read from the key qiyi_pro, with "0" as fallback.
            k.qiyi_produce = readString(data, "qiyi_pro", "0");

            k.cls_list = readString(data, "cls_list", "");
            k._onl = readLong(data, "_onl", 0);

            k.pps_sc = readString(data, "pps_sc", "");

            k.pps_ct = readInt(data, "pps_ct", 0);
            k.load_img = readString(data, "load_img", "");

            k.age = readString(data, "age", "");
            k.region = readString(data, "region", "");
            k.type = readString(data, "type", "0");
            k.first_letter = readString(data, "first_letter", "");
            k.black_list = readString(data, "black_list", "");
            k.white_list = readString(data, "white_list", "");
            k.is_pps = readInt(data, "is_pps", 0);
            k.cupid_app_on = readInt(data, "cupid_app_on", 0);
            k.cupid_app_tab = readInt(data, "cupid_app_tab", 1);
            k.cpt_l = readString(data, "cpt_l", "");
            k.cpt_r = readString(data, "cpt_r", "");
            k.auth = readInt(data, "auth", 0);
            k.auth_error = readInt(data, "auth_error", 0);
            k.buy_info = readString(data, "buy_info", "");
            k.live_center = readInt(data, "live_center", 0);
            k.site_icon = readString(data, "site_icon", "");
            k.start_time_str = readString(data, "start_time_str", "");
            k.sub_status = readInt(data, "sub_status", 0);
            k.disable = readInt(data, "disable", 0);
            k.vip_auth = readString(data, "vip_auth", "");
            k.vrs_segment = readString(data, "vrs_segment", "");
            k.core_key = readString(data, "core_key", "");
            k.ad_info = readString(data, "ad_info", "");
            k.cupid_expire = readInt(data, "cupid_expire", 0);
            k.cupid_nw = readInt(data, "cupid_nw", 0);
            k.cupid_ut = readInt(data, "cupid_ut", 0);
            k.album_barrage = readInt(data, "album_barrage", 0);
            k.album_barrage_lines = readInt(data, "album_barrage_lines", 0);
            k.tv_id = readString(data, "tv_id", "");
            k.play_status = readInt(data, "play_status", 0);
            k._pid = readInt(data, "_pid", 0);
            k.tvch_id = readInt(data, "tvch_id", 0);
            k.live_start_time = readLong(data, "live_start_time", 0);
            k.live_stop_time = readLong(data, "live_stop_time", 0);
            k.tvch_name = readString(data, "tvch_name", "");
            k.tvch_icon = readString(data, "tvch_icon", "");
            k.ext_t = readString(data, "ext_t", "");
            k.publishtime = readString(data, "publishtime", "");
            k.show_time = readString(data, "show_time", "");
            k.sns_score = readString(data, "sns_score", "");
            // programs is created before the loop, so a JSONException part way through keeps the
            // PlayPoints already added.
            if(data.has("programs")){
                k.programs = new ArrayList<PlayPoint>();
                try {
                    JSONArray pso = data.getJSONArray("programs");
                    for(int i=0;pso!=null && i<pso.length();i++){
                        JSONObject json2 = pso.getJSONObject(i);
                        PlayPoint point = new PlayPoint();
                        point._id = readString(json2,"_id","");
                        point.time = readString(json2, "time","");
                        point.title = readString(json2,"title","");
                        point.start_time =readLong(json2,"start_time",0);
                        point.end_time =readLong(json2,"end_time",0);
                        point._pc=readInt(json2,"_pc",0);
                        point.play_status=readInt(json2,"play_status",0);
                        k.programs.add(point);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // vv_m and vv_p are made to sum to 100 with vv_p kept: 30 and 60 become 40 and 60, and
            // with both keys absent vv_m becomes 100.
            if ((k.vv_m + k.vv_p) != 100) {
                k.vv_m = 100 - k.vv_p;
            }
            // tv holds two episode objects under "0" and "1", turned into VideoInfo2 by json2_T,
            // plus block_now, count and the block and other string lists; keys missing from tv are
            // left out of the map.
            if(data.has("tv" )) {
                try {

                    HashMap<String, Object> paras = new HashMap<String, Object>();
                    JSONObject tv = data.optJSONObject("tv");
                    if (tv != null) {

                        if (tv.has("0"))
                            paras.put("0", json2_T(tv.getJSONObject("0")));
                        if (tv.has("1"))
                            paras.put("1", json2_T(tv.getJSONObject("1")));
                        if (tv.has("block_now"))
                            paras.put("block_now", readString(tv, "block_now", ""));
                        if (tv.has("count"))
                            paras.put("count", readInt(tv, "count", 0));
                        if (tv.has("block")) {
                            JSONArray tagsJsonArray = tv.getJSONArray("block");
                            List<String> tagsList = new ArrayList<String>();
                            for (int i = 0; i < tagsJsonArray.length(); i++) {
                                tagsList.add(tagsJsonArray.getString(i));
                            }
                            paras.put("block", tagsList);
                        }
                        if (tv.has("other")) {
                            JSONArray tagsJsonArray = tv.getJSONArray("other");
                            List<String> tagsList = new ArrayList<String>();
                            for (int i = 0; i < tagsJsonArray.length(); i++) {
                                tagsList.add(tagsJsonArray.getString(i));
                            }
                            paras.put("other", tagsList);
                        }
                        k.tv = paras;
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            // Each _tab element becomes a PlayerTabInfo whose index is its position in the array.
            // A failure stops the loop and leaves playerTabInfoList unset.
            if(data.has("_tab")){
                try {

                    List<PlayerTabInfo> tag_array = new ArrayList<PlayerTabInfo>();
                    JSONArray tab_a = data.getJSONArray("_tab");
                    for (int i = 0; i < tab_a.length();i++) {
                        tag_array.add(json2_playerTabInfo(tab_a.getJSONObject(i), i));
                    }

                    k.playerTabInfoList = tag_array;
                }
                catch (JSONException e) {

                    e.printStackTrace();
                }
            }


            // The preview fields are read last and can later be replaced by
            // updateTrySeeInfoWithJson.
            k.prv = readInt(data, "prv", 0);
            k.previewType = readInt(data, "previewType", 0);
            k.previewTime = readInt(data, "previewTime", 0);
            k.previewEpisodes = readString(data, "previewEpisodes", "");
            k.psp_error = readInt(data, "psp_error", 0);
            k.psp_msg = readString(data, "psp_msg", "");
            return k;
        }
        return null;
    }

    /**
     * Updates previewTime and previewType from the top level and prv from the nested data object,
     * in that order. previewType and prv go through Integer.parseInt, so text that is not an
     * integer throws NumberFormatException, which the JSONException catch does not handle.
     */
    public static void updateTrySeeInfoWithJson(VideoInfo k , String json){
        if(k!=null && !StringUtils.isEmpty(json)){
            try {
                JSONObject obj = new JSONObject(json);
                k.previewTime = obj.optInt("previewTime",0);
                k.previewType = Integer.parseInt(obj.optString("previewType","0"));
                JSONObject data = obj.optJSONObject("data");
                if(data!=null){
                    k.prv = Integer.parseInt(data.optString("prv","0"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a VideoInfo2 for one episode. Returns null only for null data, and fills the res and
     * ts_res stream lists when their arrays are present.
     */
    public static VideoInfo2 json2_T(JSONObject data) {
        if (data != null) {
            VideoInfo2 l = new VideoInfo2();
            l._id = readString(data, "_id", "");
            l._od = readInt(data, "_od", 0);
            l.len = readInt(data, "len", 0);
            l._res = readInt(data, "_res", 0);
            l._n = readString(data, "_n", "");
            l.desc = readString(data, "desc", "");
            l._dn = readString(data, "_dn", "");
            l.s_t = readString(data, "s_t", "");
            l.e_t = readString(data, "e_t", "");
            // When StringUtils.toInt, with 0 as its fallback, gives less than 1 for e_t, e_t takes
            // the _dn text instead.
            if (StringUtils.toInt((Object) l.e_t, 0) < 1) {
                l.e_t = l._dn;
            }

            l.url = readString(data, "url", "");
            l._img = readString(data, "_img", "");
            l.ad_str = readString(data, "ad_str", "");

            l.subtitle = readString(data, "subtitle", "");
            l.comment_on = readInt(data, "comment_on", 0);

            l.web_url = readString(data, "web_url", "");
            l.vote_id = readString(data, "vote_id", "");
            l.bullet_hell = readInt(data, "bullet_hell", 0);

            // res and ts_res each become a list of VideoStream in array order; a failing element
            // stops that list before it is assigned.
            if (data.has("res")) {
                try {
                    List<VideoStream> information = new ArrayList<VideoStream>();
                    JSONArray informationJsonArray = data.getJSONArray("res");
                    for (int i = 0; i < informationJsonArray.length(); i++) {
                        information.add(json2_R(informationJsonArray.getJSONObject(i)));
                    }
                    l.res = information;
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            if (data.has("ts_res")) {
                try {
                    List<VideoStream> information = new ArrayList<VideoStream>();
                    JSONArray informationJsonArray = data.getJSONArray("ts_res");
                    for (int i = 0; i < informationJsonArray.length(); i++) {
                        information.add(json2_R(informationJsonArray.getJSONObject(i)));
                    }
                    l.ts_res = information;
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            if (data.has("db_res")) {
                try {
                    List<VideoStream> information = new ArrayList<VideoStream>();
                    JSONArray informationJsonArray = data.getJSONArray("db_res");
                    for (int i = 0; i < informationJsonArray.length(); i++) {
                        information.add(json2_R(informationJsonArray.getJSONObject(i), true));
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            if (data.has("pps_res")) {
                try {
                    List<VideoStream> information = new ArrayList<VideoStream>();
                    JSONArray informationJsonArray = data.getJSONArray("pps_res");
                    for (int i = 0; i < informationJsonArray.length(); i++) {
                        information.add(json2_R(informationJsonArray.getJSONObject(i)));
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            return l;
        }
        return null;
    }


    /**
     * Builds one stream entry; rt comes from the key r_t with 0 as fallback.
     */
    public static VideoStream json2_R(JSONObject data) {
        if (data != null) {
            VideoStream h = new VideoStream();
            h.rt = readInt(data, "r_t", 0);
            h.url = readString(data, "url", "");
            h.vid = readString(data, "vid", "");
            return h;
        }
        return null;
    }

    /**
     * Reads the same three fields as the one-argument form.
     */
    public static VideoStream json2_R(JSONObject data, boolean dragglish) {
        if (data != null) {
            VideoStream h = new VideoStream();
            h.rt = readInt(data, "r_t", 0);
            h.url = readString(data, "url", "");
            h.vid = readString(data, "vid", "");

            return h;
        }
        return null;
    }

    /**
     * index is the tab's position supplied by the caller, tab_id comes from id, and default_stats
     * from default with 0 as fallback.
     */
    public static PlayerTabInfo json2_playerTabInfo(JSONObject data, int i) {
        if (data != null) {
            PlayerTabInfo t = new PlayerTabInfo();

            t.index = i;
            t.tab_id = readString(data, "id", "");
            t.tab_name = readString(data, "name", "");
            t.default_stats = readInt(data, "default", 0);

            return t;
        }
        return null;
    }

    /**
     * Returns null for a missing key or a value that is not an array; a null json is caught inside
     * the try and also gives null.
     */
    public static JSONArray readArr(JSONObject json, String name) {
        JSONArray itemObject = null;
        try {
            itemObject = json.optJSONArray(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemObject;

    }

    /**
     * Writes the text to fileName plus ".temp" at the root of external storage, replacing any
     * existing file. Nothing is written when CardRuntime is not ready or the text is null. Write
     * errors are logged, and the stream is closed in finally whether or not the write succeeded.
     */
    public static void writeDataToLocalFile(String viewData_json, String fileName) {
        if (!CardRuntime.isReady() || viewData_json == null) {
           return ;
        }
        FileOutputStream fos = null;
        try {
            File localFile = new File(Environment.getExternalStorageDirectory(), fileName + ".temp");
            if (localFile.exists())
                localFile.delete();
            fos = new FileOutputStream(localFile);
            // getBytes uses the platform default charset.
            fos.write(viewData_json.getBytes());
        } catch (Exception e) {
            CardLog.log("HomePageDataController", "writeDataToLocalFile e :" + e);
        } finally {
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Converts each array element to its text with optString; a null array gives an empty list.
     */
    public static List<String> parseRates(JSONArray jSONArray) {
        List<String> rates = new ArrayList<String>();
        if(jSONArray != null ){
            for (int i = 0; i < jSONArray.length(); i++) {
                rates.add(jSONArray.optString(i));
            }
        }
        return rates;
    }

    /**
     * If the object itself holds block info, it goes under "common". Otherwise its "common" and
     * "float" sub-objects are parsed separately, so {"common":{"blocks":[...]}} yields a common
     * entry and an empty float map. A null input gives an empty map.
     */
    public static Map<String,Object> parseBlock(JSONObject jSONObject) {
        Map<String,Object> blocks = new HashMap<String, Object>();
        if (jSONObject != null) {
            Map<String, Object> stringObjectMap = parseBlockInfo(jSONObject);
            if(stringObjectMap == null || stringObjectMap.isEmpty()){
                blocks.put("common",parseBlockInfo(jSONObject.optJSONObject("common")));
                blocks.put("float",parseBlockInfo(jSONObject.optJSONObject("float")));
            }else{
                blocks.put("common",stringObjectMap);
            }
        }
        return blocks;
    }

    /**
     * Accepts blocks either as an array of {block, ids} objects or as one such object. It returns
     * blocks as a list of name and id pairs, together with block_now and has_more. Ids become text
     * through String.valueOf, and an empty map comes back when blocks is absent, which parseBlock
     * uses to try the sub-objects.
     */
    private static Map<String,Object> parseBlockInfo(JSONObject blocksObject){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        if (blocksObject != null) {
            List<Pair<String,List<String>>> blockList = new ArrayList<Pair<String,List<String>>>();
            JSONArray blocksArray = blocksObject.optJSONArray("blocks");
            if(blocksArray != null){
                for(int i = 0; i < blocksArray.length();i++){
                    JSONObject blockObject = blocksArray.optJSONObject(i);
                    if(resultMap != null){
                        String name = blockObject.optString("block", "");
                        JSONArray idsArray = blockObject.optJSONArray("ids");
                        List<String> ids = new ArrayList<String>();
                        if(idsArray != null){
                            for(int j = 0; j < idsArray.length();j++){
                                ids.add(String.valueOf(idsArray.opt(j)));
                            }
                        }
                        blockList.add(new Pair<String,List<String>>(name,ids));
                    }
                }
                resultMap.put("blocks",blockList);
                resultMap.put("block_now",readString(blocksObject, "block_now", ""));
                resultMap.put("has_more",blocksObject.optBoolean("has_more",false));
            }else{
                JSONObject blocksJsonObject = blocksObject.optJSONObject("blocks");
                if(blocksJsonObject != null){
                    String name = blocksJsonObject.optString("block", "");
                    JSONArray idsArray = blocksJsonObject.optJSONArray("ids");
                    List<String> ids = new ArrayList<String>();
                    if(idsArray != null){
                        for(int j = 0; j < idsArray.length();j++){
                            ids.add(String.valueOf(idsArray.opt(j)));
                        }
                    }
                    blockList.add(new Pair<String,List<String>>(name,ids));
                    resultMap.put("blocks",blockList);
                    resultMap.put("block_now",readString(blocksObject, "block_now", ""));
                    resultMap.put("has_more",blocksObject.optBoolean("has_more",false));
                }
            }
        }
        return resultMap;
    }

    /**
     * Turns every object-valued key of the input into a key and CardBlock pair, in the order the
     * keys iterator gives; keys with non-object values are skipped.
     */
    public static List<Pair<String,CardBlock>> parseBlockItems(JSONObject jSONObject) {
        long start = -System.currentTimeMillis();
        List<Pair<String,CardBlock>> items = new ArrayList<Pair<String,CardBlock>>();
        if (jSONObject != null) {
            Iterator<String> it = jSONObject.keys();
            while(it.hasNext()){
                String next = it.next();
                JSONObject blocksObject = jSONObject.optJSONObject(next);
                if(blocksObject != null){
                    CardBlock block = new CardBlock();
                    block.initWithJson(blocksObject);
                    items.add(new Pair<String, CardBlock>(next, block));
                }
            }
        }
        // start began as minus the clock, so adding the clock gives the elapsed milliseconds shown
        // in the log.
        CardLog.debug("parse_timing", "paraseBlockItems " + (start += System.currentTimeMillis()) + "size = " + items.size());
        return items;
    }


    /**
     * Copies JSON values into object without knowing its type. A Map receives every key with its
     * text value. Any other object has each public field whose name matches a key set through the
     * read helpers, but only for int, long, boolean and String fields. A null object or null json
     * does nothing.
     */
    public static void initThisWithJson(Object object, JSONObject jsonObject){
        if(object == null || jsonObject == null)
            return;

        // Every value is stored as text from optString, so nested objects and numbers arrive as
        // strings whatever the map's declared types.
        if(object instanceof Map){
            Map<String,String> maps = (Map<String, String>) object;
            Iterator<String> it = jsonObject.keys();
            while(it.hasNext()){
                String next = it.next();
                maps.put(next, jsonObject.optString(next,""));
            }
        }else{
            // getFields includes inherited public fields. Fields of other types, such as lists or
            // nested models, are left untouched, and a field the code cannot set only prints the
            // IllegalAccessException.
            Class<? extends Object> class1 = object.getClass();
            Field[] fields = class1.getFields();
            for(int i=0;i<fields.length;i++){
                String name = fields[i].getName();
                if(jsonObject.has(name)){
                    Class<?> class2 = fields[i].getType();
                    if(class2 == int.class){
                        int readInt;
                        try {
                            // The int case reads through readInt with its -1 fallback, so a
                            // present value that cannot be read as a number stores -1.
                            readInt = readInt(jsonObject, name);fields[i].set(object, readInt(jsonObject, name));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }else if(class2 == long.class){
                        try {
                            fields[i].set(object, readLong(jsonObject, name));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }else if(class2 == boolean.class){
                        try {
                            fields[i].set(object, readBoolean(jsonObject, name));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }else if(class2 == String.class){
                        try {
                            fields[i].set(object, readString(jsonObject, name));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the cached device id, reading it once when missing.
     */
    private static String mIMEI = null;
    /**
     * An empty or null id is not kept as a cached value, so later calls query the device again
     * until one returns a non-empty id.
     */
    public static String getIMEI(Context context) {
        String imei = null;
        if(!StringUtils.isEmpty(mIMEI)){
            imei = mIMEI;
        }else{
            mIMEI = getDeviceId(context);
            imei = mIMEI;
        }
        return imei;
    }

    /**
     * Returns null when context is null or READ_PHONE_STATE has not been granted; otherwise it
     * asks the TelephonyManager of the application context.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (context != null && PermissionUtil.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            deviceId = getTelephonyManager(context.getApplicationContext()).getDeviceId();
        }
        return deviceId;
    }

    /**
     * get TelephonyManager
     *
     * @return TelephonyManager
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        // Looks the telephony service up by name and casts it to TelephonyManager.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

}
