/*
 * One page of strategy entries from strategy/list, read by Gson; its paging fields are named
 * current and pageCount, not current_page and last_page as in the other list replies.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class StrategyResult {
    private List<Data> list;
    private int current;
    private int pageCount;

    public List<Data> getList() { return list; }
    public int getCurrent() { return current; }
    public int getPageCount() { return pageCount; }

    public static class Data {
        private String title;
        private String url;

        public String getTitle() { return title; }
        public String getUrl() { return url; }
    }
}
