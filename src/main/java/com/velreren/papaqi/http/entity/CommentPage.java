/*
 * Generic container for one page of any list reply, filled through setters.
 */
package com.velreren.papaqi.http.entity;

import java.util.List;

/**
 * One page of a list (comments, comment messages, feeds): its items, the total count and whether
 * a further page exists.
 */
public class CommentPage<T> {
    private int totalCount;
    private boolean hasMore;
    private List<T> list;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns only the stored flag; nothing compares totalCount with the size of the list.
     */
    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Returns null, not an empty list, until setList is called.
     */
    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
