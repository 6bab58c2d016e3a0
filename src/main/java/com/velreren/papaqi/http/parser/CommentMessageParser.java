/*
 * Maps a comment-message payload into a CommentPage of CommentMessageEntity, one entry per element
 * of the events array. Each event is a flat object, so the entity is filled from keys whose names
 * differ from the setters: timestamp becomes the publish time, commentContent the content, and the
 * reply fields fill the quoted fields.
 */
package com.velreren.papaqi.http.parser;

import com.velreren.papaqi.http.entity.CommentMessageEntity;
import com.velreren.papaqi.http.entity.CommentPage;
import org.velreren.basecore.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentMessageParser extends BaseParser {
    @Override
    public Object parseBody(JSONObject content) {
        return parseCommentMessages(content);
    }

    public CommentPage<CommentMessageEntity> parseCommentMessages(JSONObject content) {
        // hasMore starts true and is cleared unless remaining equals 1; null content skips this
        // and leaves the page's own defaults.
        boolean hasMore = true;
        CommentPage page = new CommentPage();
        if (content != null) {
            // The total comes from num here, while CommentListParser reads totalCount.
            page.setTotalCount(JsonUtils.getInt(content, "num"));
            if (JsonUtils.getInt(content, "remaining") != 1) {
                hasMore = false;
            }
            page.setHasMore(hasMore);
            List list = new ArrayList();
            JSONArray commentMsgs = JsonUtils.getJSONArray(content, "events");
            // A missing or empty events array still sets an empty list rather than leaving it
            // null.
            if (commentMsgs != null && commentMsgs.length() > 0) {
                for (int i = 0; i < commentMsgs.length(); i++) {
                    JSONObject msgObj = JsonUtils.getJSONObjectAt(commentMsgs, i);
                    CommentMessageEntity msgEntity = new CommentMessageEntity();
                    // msgId is read as a string, unlike the numeric ids below, which are read as
                    // longs.
                    msgEntity.setMsgId(JsonUtils.getString(msgObj, "msgId"));
                    msgEntity.setPublishTime(JsonUtils.getLong(msgObj, "timestamp"));
                    msgEntity.setPublishTimeDelta(JsonUtils.getLong(msgObj, "dt"));
                    msgEntity.setUid(JsonUtils.getLong(msgObj, "uid"));
                    msgEntity.setUserIcon(JsonUtils.getString(msgObj, "icon"));
                    msgEntity.setUserName(JsonUtils.getString(msgObj, "name"));
                    msgEntity.setCommentId(JsonUtils.getLong(msgObj, "commentId"));
                    msgEntity.setCommentType(JsonUtils.getInt(msgObj, "commentType"));
                    msgEntity.setContentStr(JsonUtils.getString(msgObj, "commentContent"));
                    msgEntity.setCommentPicUrl(JsonUtils.getString(msgObj, "commentPicUrl"));
                    msgEntity.setCommentPicWidth(JsonUtils.getInt(msgObj, "commentPicWidth"));
                    msgEntity.setCommentPicHeight(JsonUtils.getInt(msgObj, "commentPicHeight"));
                    msgEntity.setStatus(JsonUtils.getInt(msgObj, "commentStatus"));
                    msgEntity.setFeedId(JsonUtils.getLong(msgObj, "feedId"));
                    msgEntity.setFeedUid(JsonUtils.getLong(msgObj, "feedUid"));
                    msgEntity.setFeedStatus(JsonUtils.getInt(msgObj, "feedStatus"));
                    msgEntity.setFeedThumbnail(JsonUtils.getString(msgObj, "thumbnail"));
                    // The reply fields come from the same flat object under reply-prefixed keys;
                    // replyStatus, replyUid, replyUIcon and replyUName fill the quoted setters.
                    msgEntity.setQuotedId(JsonUtils.getLong(msgObj, "replyId"));
                    msgEntity.setReplyType(JsonUtils.getInt(msgObj, "replyType"));
                    msgEntity.setQuotedContentStr(JsonUtils.getString(msgObj, "replyContent"));
                    msgEntity.setReplyPicUrl(JsonUtils.getString(msgObj, "replyPicUrl"));
                    msgEntity.setReplyPicWidth(JsonUtils.getInt(msgObj, "replyPicWidth"));
                    msgEntity.setReplyPicHeight(JsonUtils.getInt(msgObj, "replyPicHeight"));
                    msgEntity.setQuotedStatus(JsonUtils.getInt(msgObj, "replyStatus"));
                    msgEntity.setQuotedUid(JsonUtils.getLong(msgObj, "replyUid"));
                    msgEntity.setQuotedUserIcon(JsonUtils.getString(msgObj, "replyUIcon"));
                    msgEntity.setQuotedUserName(JsonUtils.getString(msgObj, "replyUName"));
                    list.add(msgEntity);
                }
            }
            page.setList(list);
        }
        return page;
    }
}
