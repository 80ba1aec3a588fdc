package com.obrorix.player.radio.fm.data;

import java.util.List;

/**
 * One page of items from the server and how many pages there are.
 */
public class PagedResult<T> {
    private List<T> items;
    private int pageCount;

    public PagedResult() {
    }

    public PagedResult(List<T> items, int pageCount) {
        this.items = items;
        this.pageCount = pageCount;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
