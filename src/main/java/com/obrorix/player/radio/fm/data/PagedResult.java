package com.obrorix.player.radio.fm.data;

import java.util.List;

/**
 * One page of items from the server and how many pages there are.
 */
public class PagedResult<T> {
    private final List<T> items;
    private final int pageCount;

    public PagedResult(List<T> items, int pageCount) {
        this.items = items;
        this.pageCount = pageCount;
    }

    public List<T> getItems() {
        return items;
    }

    public int getPageCount() {
        return pageCount;
    }
}
