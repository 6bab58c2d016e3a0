/*
 * Write-only holder of a publish reply: the setters store the feed id, status, share url and raw
 * feed JSON, and no getter reads them back.
 */
package com.velreren.papaqi.http.entity;

import org.json.JSONObject;

/**
 * What publishing a film answered: the new feed's id, status, share url and the feed itself.
 */
public class PublishResult {
    private long feedId;
    private int status;
    private String shareUrl;
    private JSONObject feed;

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setFeed(JSONObject feed) {
        this.feed = feed;
    }
}
