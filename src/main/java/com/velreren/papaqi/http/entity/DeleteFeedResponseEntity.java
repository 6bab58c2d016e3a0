/*
 * Write-only holder of a delete-feed reply: the setters store the feed id and error, and nothing
 * here reads them back.
 */
package com.velreren.papaqi.http.entity;

/**
 * What deleting a feed answered: the feed and, when it failed, why.
 */
public class DeleteFeedResponseEntity {
    private long feedId;
    private String error;

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setError(String error) {
        this.error = error;
    }
}
