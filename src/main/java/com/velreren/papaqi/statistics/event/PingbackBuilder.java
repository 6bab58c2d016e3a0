/*
 * Collects the fields of one statistics event as strings through setters, and on send turns the
 * ones that hold text into an ordered map keyed by short wire names. send checks that business and
 * type are set, then buildParams creates a fresh LinkedHashMap and copies each field in through
 * putIfValid, which drops null and empty values. The map then passes through two hooks that are
 * empty here: appendParams for extra keys, then appendExtra with the business value. What happens
 * to the finished map is up to a subclass. Fields stay set after send, so a reused builder repeats
 * its earlier values.
 */
package com.velreren.papaqi.statistics.event;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class PingbackBuilder {
    /**
     * Required by validate but never written into the map; send hands it to appendExtra as a
     * separate argument.
     */
    protected String business;
    /**
     * Required by validate and written as the first map entry, under key "t".
     */
    protected String type;
    protected String rseat;
    /**
     * msg, fromUid and fromPu have no setter in this class. Only subclasses or code in this
     * package can give them a value.
     */
    protected String block;
    protected String rpage;
    protected String isSelf;
    protected String authorPu;
    protected String tagId;
    protected String tagName;
    protected String tagType;
    protected String matId;
    protected String qipuId;
    protected String rsn;
    protected String method;
    protected String socialPlatform;
    protected String speedV;
    protected String time;
    protected String videoEdit;
    protected String rank;
    protected String feedId;
    protected String authorUid;
    protected String length;
    protected String effect;
    protected String contentType;
    protected String endType;
    protected String fromUid;
    protected String fromPu;
    protected String source;
    protected String localSave;
    protected String uploadTime;
    protected String draftCount;
    protected String draftSize;
    protected String draftVideoSize;
    protected String msg;
    protected String isEmpty;
    protected String isReply;
    protected String failReason;
    protected String videoType;
    protected String itemType;
    protected String itemId;
    protected String recSource;
    protected String filterNumber;
    protected String abTest;
    protected String shareType;
    protected String result;
    protected String failCause;
    protected String resolution;
    protected String mins;
    protected String query;
    protected String searchType;
    protected String pageName;
    protected String matType;
    protected String commentType;

    /**
     * Both business and type must be non-empty, and TextUtils.isEmpty counts null as empty. So
     * business "feed" with type null fails here, and send throws.
     */
    protected boolean validate() {
        return !(TextUtils.isEmpty(business) || TextUtils.isEmpty(type));
    }

    /**
     * Null until the first send. Each buildParams call replaces it with a new map, so entries a
     * subclass added on an earlier send are gone on the next one.
     */
    protected LinkedHashMap<String, String> params;

    /**
     * The check comes first, so an invalid builder throws before params is touched, and any
     * previous map is left as it was. The base keys are built before appendParams, and appendExtra
     * runs last, so it sees both sets.
     */
    public void send() {
        if (!validate()) {
            throw new IllegalArgumentException("Wrong pingback Argument,have you forget to setBusiness and setT?");
        }
        // Must run before the hooks, because it creates the map they receive.
        buildParams();
        appendParams(params);
        appendExtra(business, params);
    }

    /*
     *@param business must be called when sending
     */
    public PingbackBuilder setBusiness(String business) {
        this.business = business;
        return this;
    }

    /*
     *@param type must be called when sending
     */
    public PingbackBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public PingbackBuilder setRseat(String rseat) {
        this.rseat = rseat;
        return this;
    }

    public PingbackBuilder setIsSelf(String isSelf) {
        this.isSelf = isSelf;
        return this;
    }

    public PingbackBuilder setBlock(String block) {
        this.block = block;
        return this;
    }

    public PingbackBuilder setRpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    /**
     * Written under key "authr_pu", not under the field's name.
     */
    public PingbackBuilder setAuthorPu(String authorPu) {
        this.authorPu = authorPu;
        return this;
    }

    public PingbackBuilder setTagId(String tagId) {
        this.tagId = tagId;
        return this;
    }

    public PingbackBuilder setTagName(String tagName) {
        this.tagName = tagName;
        return this;
    }

    public PingbackBuilder setTagType(String tagType) {
        this.tagType = tagType;
        return this;
    }

    public PingbackBuilder setMatId(String matId) {
        this.matId = matId;
        return this;
    }

    public PingbackBuilder setQipuId(String qipuId) {
        this.qipuId = qipuId;
        return this;
    }

    public PingbackBuilder setRsn(String rsn) {
        this.rsn = rsn;
        return this;
    }

    /**
     * Written under key "mthd".
     */
    public PingbackBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public PingbackBuilder setSocialPlatform(String socialPlatform) {
        this.socialPlatform = socialPlatform;
        return this;
    }

    public PingbackBuilder setSpeedV(String speedV) {
        this.speedV = speedV;
        return this;
    }

    /**
     * Written under key "tm".
     */
    public PingbackBuilder setTime(String time) {
        this.time = time;
        return this;
    }

    public PingbackBuilder setVideoEdit(String videoEdit) {
        this.videoEdit = videoEdit;
        return this;
    }

    /**
     * Written under key "r".
     */
    public PingbackBuilder setRank(String rank) {
        this.rank = rank;
        return this;
    }

    public PingbackBuilder setFeedId(String feedId) {
        this.feedId = feedId;
        return this;
    }

    public PingbackBuilder setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
        return this;
    }

    public PingbackBuilder setLength(String length) {
        this.length = length;
        return this;
    }

    public PingbackBuilder setEffect(String effect) {
        this.effect = effect;
        return this;
    }

    public PingbackBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public PingbackBuilder setEndType(String endType) {
        this.endType = endType;
        return this;
    }

    public PingbackBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public PingbackBuilder setLocalSave(String localSave) {
        this.localSave = localSave;
        return this;
    }

    public PingbackBuilder setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
        return this;
    }

    public PingbackBuilder setDraftCount(String draftCount) {
        this.draftCount = draftCount;
        return this;
    }

    public PingbackBuilder setDraftSize(String draftSize) {
        this.draftSize = draftSize;
        return this;
    }

    public PingbackBuilder setDraftVideoSize(String draftVideoSize) {
        this.draftVideoSize = draftVideoSize;
        return this;
    }

    public PingbackBuilder setIsEmpty(String isEmpty) {
        this.isEmpty = isEmpty;
        return this;
    }

    public PingbackBuilder setIsReply(String isReply) {
        this.isReply = isReply;
        return this;
    }

    public PingbackBuilder setFailReason(String failReason) {
        this.failReason = failReason;
        return this;
    }

    public PingbackBuilder setVideoType(String videoType) {
        this.videoType = videoType;
        return this;
    }

    public PingbackBuilder setFilterNumber(String filterNumber) {
        this.filterNumber = filterNumber;
        return this;
    }

    public PingbackBuilder setAbTest(String abTest) {
        this.abTest = abTest;
        return this;
    }

    public PingbackBuilder setItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public PingbackBuilder setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PingbackBuilder setRecSource(String recSource) {
        this.recSource = recSource;
        return this;
    }

    public PingbackBuilder setShareType(String shareType) {
        this.shareType = shareType;
        return this;
    }

    public PingbackBuilder setQuery(String query) {
        this.query = query;
        return this;
    }

    public PingbackBuilder setSearchType(String searchType) {
        this.searchType = searchType;
        return this;
    }

    public PingbackBuilder setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public PingbackBuilder setMatType(String matType) {
        this.matType = matType;
        return this;
    }

    /**
     * Returns nothing, unlike the setters above, so it cannot sit inside a chain; the same holds
     * for the four setters that follow.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setFailCause(String failCause) {
        this.failCause = failCause;
    }

    public void setMins(String mins) {
        this.mins = mins;
    }

    /**
     * The parameter is named type, but only commentType changes, written under "cmnt_tp"; the
     * required type field is left alone.
     */
    public void setCommentType(String type) {
        this.commentType = type;
    }

    /*if child PingbackBuilder want to add specified Parameters,they need to override appendParams*/
    protected void appendParams(LinkedHashMap<String, String> params) {

    }

    /**
     * Last step of send, and empty here. It receives the business value, which is not in the map,
     * together with the map holding the base keys and anything appendParams added.
     */
    protected void appendExtra(String business, LinkedHashMap<String, String> params) {

    }

    /**
     * Puts the pair only when the map is non-null and both key and value are non-empty. For
     * example, setRank("") leaves no "r" entry, while setRank("3") yields "r"="3". Putting a key
     * that is already present replaces its value but keeps its first position in the
     * LinkedHashMap.
     */
    protected static void putIfValid(LinkedHashMap<String, String> params, String key, String value) {
        if (params != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
    /**
     * Keys come out in the order of the calls below, because LinkedHashMap keeps insertion order.
     * Keys a subclass adds in appendParams follow them, unless they reuse a key already here; then
     * they replace that value in place.
     */
    protected void buildParams() {
        params = new LinkedHashMap<>();
        putIfValid(params, "t", type);
        putIfValid(params, "rseat", rseat);
        putIfValid(params, "block", block);
        putIfValid(params, "rpage", rpage);
        putIfValid(params, "isself", isSelf);
        putIfValid(params, "authr_pu", authorPu);
        putIfValid(params, "tagid", tagId);
        putIfValid(params, "tagname", tagName);
        putIfValid(params, "matid", matId);
        putIfValid(params, "qipuid", qipuId);
        putIfValid(params, "rsn", rsn);
        putIfValid(params, "mthd", method);
        putIfValid(params, "social_platform", socialPlatform);
        putIfValid(params, "speed_v", speedV);
        putIfValid(params, "tm", time);
        putIfValid(params, "ve", videoEdit);
        putIfValid(params, "r", rank);
        putIfValid(params, "feedid", feedId);
        putIfValid(params, "authoru", authorUid);
        putIfValid(params, "length", length);
        putIfValid(params, "eff", effect);
        putIfValid(params, "ct", contentType);
        putIfValid(params, "endtp", endType);
        putIfValid(params, "from_u", fromUid);
        putIfValid(params, "from_pu", fromPu);
        putIfValid(params, "source", source);
        putIfValid(params, "localsave", localSave);
        putIfValid(params, "uploadtime", uploadTime);
        putIfValid(params, "draftcount", draftCount);
        putIfValid(params, "draftsize", draftSize);
        putIfValid(params, "draftvideosize", draftVideoSize);
        putIfValid(params, "draftvideosize", draftVideoSize);
        putIfValid(params, "msg", msg);
        putIfValid(params, "isempty", isEmpty);
        putIfValid(params, "is_reply", isReply);
        putIfValid(params, "fail_reason", failReason);
        putIfValid(params, "tagtype", tagType);
        putIfValid(params, "video_type", videoType);
        putIfValid(params, "itmtype", itemType);
        putIfValid(params, "itmid", itemId);
        putIfValid(params, "rec_source", recSource);
        putIfValid(params, "fltr_number", filterNumber);
        // Keys are case-sensitive, and this one is written with capitals as "ABtest".
        putIfValid(params, "ABtest", abTest);
        putIfValid(params, "share_tp", shareType);
        putIfValid(params, "result", result);
        putIfValid(params, "fail_cause", failCause);
        putIfValid(params, "resolution", resolution);
        putIfValid(params, "mins", mins);
        putIfValid(params, "query", query);
        putIfValid(params, "search_tp", searchType);
        putIfValid(params, "page_nm", pageName);
        putIfValid(params, "mat_tp", matType);
        putIfValid(params, "cmnt_tp", commentType);
    }
}
