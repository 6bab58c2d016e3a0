/*
 * Reads feedId and error from a delete-feed payload into a DeleteFeedResponseEntity, and returns
 * null instead of an empty entity when there is no payload.
 */
package com.velreren.papaqi.http.parser;

import com.velreren.papaqi.http.entity.DeleteFeedResponseEntity;
import org.velreren.basecore.utils.JsonUtils;

import org.json.JSONObject;

public class DeleteFeedParser extends BaseParser {
    @Override
    public Object parseBody(JSONObject content) {
        return parseDeleteFeed(content);
    }

    public DeleteFeedResponseEntity parseDeleteFeed(JSONObject content) {
        DeleteFeedResponseEntity entity = null;
        if (content != null) {
            entity = new DeleteFeedResponseEntity();
            entity.setFeedId(JsonUtils.getLong(content, "feedId"));
            // error is read as a string as-is; feedId is read as a long.
            entity.setError(JsonUtils.getString(content, "error"));
        }
        return entity;
    }
}
