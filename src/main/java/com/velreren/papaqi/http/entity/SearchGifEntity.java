/*
 * Immutable page of GIF results built by GifSearchParser. keyword and page echo the query,
 * remaining flags further pages, and items and recentItems hold the GIFs.
 */
package com.velreren.papaqi.http.entity;

import java.util.List;

/**
 * One page of GIFs: recommended (recent ones apart) or found for a keyword. remaining is 1 while
 * a further page exists.
 */
public class SearchGifEntity {
    private final String keyword;
    private final int page;
    private final int remaining;
    private final List<GifEntity> items;
    private final List<GifEntity> recentItems;

    /**
     * GifSearchParser always passes lists, empty rather than null when the JSON lacks them; the
     * lists are stored by reference.
     */
    public SearchGifEntity(String keyword, int page, int remaining, List<GifEntity> items, List<GifEntity> recentItems) {
        this.keyword = keyword;
        this.page = page;
        this.remaining = remaining;
        this.items = items;
        this.recentItems = recentItems;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPage() {
        return page;
    }

    public int getRemaining() {
        return remaining;
    }

    public List<GifEntity> getItems() {
        return items;
    }

    public List<GifEntity> getRecentItems() {
        return recentItems;
    }
}
