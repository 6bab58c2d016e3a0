/*
 * Hands a page body to FeedDetailParser and wraps a single feed object in FeedDetailEntity
 * directly.
 */
package com.velreren.papaqi.http.parser;

import com.velreren.papaqi.http.entity.FeedDetailEntity;

import org.json.JSONObject;

/**
 * A page of feeds (the detail endpoint answers a page of one), and one feed object.
 */
public class FeedListParser extends BaseParser {
    @Override
    public Object parseBody(JSONObject content) {
        return new FeedDetailParser().parseFeedDetails(content);
    }

    public FeedDetailEntity parseFeedDetail(JSONObject feed) {
        // No null check here; the object is passed to the entity's constructor as it is.
        return new FeedDetailEntity(feed);
    }
}
