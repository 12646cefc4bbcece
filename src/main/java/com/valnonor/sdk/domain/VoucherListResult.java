/*
 * Gson reads this from ApiClient's list calls. The rows and the page numbers sit one level down in
 * CData, so a reply without that object leaves getC() null and gives no page to read. Each row
 * holds an id and the three texts VoucherAdapter shows.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * A page of list rows; vouchers, recharge records, rebates, messages and deals all come in this
 * form.
 */
public class VoucherListResult {
    private CData c;

    public CData getC() { return c; }

    public static class CData {
        private List<Data> data;
        private int current_page;
        private int last_page;

        public List<Data> getData() { return data; }
        public int getCurrent_page() { return current_page; }
        public int getLast_page() { return last_page; }
    }

    public static class Data {
        private String id;
        private String title;
        private String desc;
        private String note;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getDesc() { return desc; }
        public String getNote() { return note; }
    }
}
