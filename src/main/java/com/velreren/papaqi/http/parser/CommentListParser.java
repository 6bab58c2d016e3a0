/*
 * Builds a CommentPage from a comment-list payload. The hot comments come first, marked hot,
 * followed by the replies, and parseComment turns each object into a CommentEntity. Nested
 * userInfo and replySource objects fill the author and quoted-comment fields. The picture fields
 * are JSON text that Gson parses a second time.
 */
package com.velreren.papaqi.http.parser;

import com.google.gson.Gson;
import com.velreren.papaqi.http.entity.CommentEntity;
import com.velreren.papaqi.http.entity.CommentPage;
import com.velreren.papaqi.http.entity.CommentPictureEntity;
import org.velreren.basecore.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListParser extends BaseParser {
    @Override
    public Object parseBody(JSONObject content) {
        return parseCommentList(content);
    }

    /**
     * Null content gives a page with default values and no list set; otherwise hasMore is true
     * only when remaining equals 1.
     */
    public CommentPage<CommentEntity> parseCommentList(JSONObject content) {
        CommentPage page = new CommentPage();
        if (content != null) {
            page.setTotalCount(JsonUtils.getInt(content, "totalCount"));
            page.setHasMore(JsonUtils.getInt(content, "remaining") == 1);
            List list = new ArrayList();
            // Hot comments are added before replies; for example 2 hot and 3 replies give five
            // entries, with only the first two marked hot.
            JSONArray hotComments = JsonUtils.getJSONArray(content, "hot");
            if (hotComments != null && hotComments.length() > 0) {
                for (int i = 0; i < hotComments.length(); i++) {
                    CommentEntity entity = parseComment(JsonUtils.getJSONObjectAt(hotComments, i));
                    entity.setHot(true);
                    list.add(entity);
                }
            }
            JSONArray normalComments = JsonUtils.getJSONArray(content, "replies");
            if (normalComments != null && normalComments.length() > 0) {
                for (int i2 = 0; i2 < normalComments.length(); i2++) {
                    CommentEntity entity = parseComment(JsonUtils.getJSONObjectAt(normalComments, i2));
                    entity.setHot(false);
                    list.add(entity);
                }
            }
            page.setList(list);
        }
        return page;
    }

    /**
     * The flat fields are read straight from the item, the author comes from the nested userInfo,
     * and the quoted fields are filled only when replySource is present.
     */
    protected CommentEntity parseComment(JSONObject item) {
        CommentEntity commentEntity = new CommentEntity();
        commentEntity.setCommentId(JsonUtils.getLong(item, "id"));
        commentEntity.setContentStr(JsonUtils.getString(item, "content"));
        commentEntity.setFloorIndex(JsonUtils.getInt(item, "floor"));
        commentEntity.setLikeCount(JsonUtils.getInt(item, "likes"));
        commentEntity.setAgree(JsonUtils.getBoolean(item, "agree", false));
        commentEntity.setPublishTime(JsonUtils.getLong(item, "addTime"));
        commentEntity.setPublishTimeDelta(JsonUtils.getLong(item, "dt"));
        commentEntity.setFeedId(JsonUtils.getLong(item, "mainContentId"));
        commentEntity.setStatus(JsonUtils.getInt(item, "status"));
        JSONObject userInfo = JsonUtils.getJSONObject(item, "userInfo");
        commentEntity.setUid(JsonUtils.getLong(userInfo, "uid"));
        commentEntity.setUserName(JsonUtils.getString(userInfo, "uname"));
        commentEntity.setUserIcon(JsonUtils.getString(userInfo, "icon"));
        commentEntity.setQuotedId(JsonUtils.getLong(item, "replyId"));
        // picture holds JSON as a string, which Gson parses into CommentPictureEntity; Gson
        // returns null for a null string.
        commentEntity.setPicture(new Gson().fromJson(JsonUtils.getString(item, "picture"), CommentPictureEntity.class));
        JSONObject quoteCommentInfo = JsonUtils.getJSONObject(item, "replySource");
        // Without replySource the quoted fields keep the entity's defaults, while quotedId is
        // still set from replyId above.
        if (quoteCommentInfo != null) {
            commentEntity.setQuotedContentStr(JsonUtils.getString(quoteCommentInfo, "content"));
            commentEntity.setQuotedPublishTime(JsonUtils.getLong(quoteCommentInfo, "addTime"));
            commentEntity.setQuotedPublishTimeDelta(JsonUtils.getLong(quoteCommentInfo, "dt"));
            commentEntity.setQuotedStatus(JsonUtils.getInt(quoteCommentInfo, "status"));
            commentEntity.setQuotedPicture(new Gson().fromJson(JsonUtils.getString(quoteCommentInfo, "picture"), CommentPictureEntity.class));
            JSONObject quoteUserInfo = JsonUtils.getJSONObject(quoteCommentInfo, "userInfo");
            commentEntity.setQuotedUid(JsonUtils.getLong(quoteUserInfo, "uid"));
            commentEntity.setQuotedUserIcon(JsonUtils.getString(quoteUserInfo, "icon"));
            commentEntity.setQuotedUserName(JsonUtils.getString(quoteUserInfo, "uname"));
        }
        return commentEntity;
    }
}
