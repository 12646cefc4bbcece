/*
 * One page of server openings from schedule/list, read by Gson. The page numbers are kept as the
 * reply gives them, and data is null when the reply has none.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class ScheduleResult {
    private List<Data> data;
    private int current_page;
    private int last_page;

    public List<Data> getData() { return data; }
    public int getCurrent_page() { return current_page; }
    public int getLast_page() { return last_page; }

    /**
     * A server opening: its name and time.
     */
    public static class Data {
        private String name;
        private String time;

        public String getName() { return name; }
        public String getTime() { return time; }
    }
}
