/*
 * Copies feedId, status, shareUrl and the raw feed object from a share payload into a
 * PublishResult; a null payload gives an empty PublishResult rather than null.
 */
package com.velreren.papaqi.http.parser;

import com.velreren.papaqi.http.entity.PublishResult;
import org.velreren.basecore.utils.JsonUtils;

import org.json.JSONObject;

public class FeedShareParser extends BaseParser {
    @Override
    public Object parseBody(JSONObject content) {
        return parseShareInfo(content);
    }

    public PublishResult parseShareInfo(JSONObject content) {
        PublishResult responseData = new PublishResult();
        if (content != null) {
            responseData.setFeedId(JsonUtils.getLong(content, "feedId"));
            responseData.setStatus(JsonUtils.getInt(content, "status"));
            responseData.setShareUrl(JsonUtils.getString(content, "shareUrl"));
            // The feed is stored as an unparsed JSONObject for the caller to interpret.
            responseData.setFeed(JsonUtils.getJSONObject(content, "feed"));
        }
        return responseData;
    }
}
