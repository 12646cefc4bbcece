/*
 * Welfare reply from task/list, read by Gson: a key string and a task list. Each task has a status
 * int, a title and a subtitle, which TaskAdapter shows in one row.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class WelfareResult {
    private CData c;

    public CData getC() { return c; }

    public static class CData {
        private String key;
        private List<Task> taskList;

        public String getKey() { return key; }
        public List<Task> getTaskList() { return taskList; }
    }

    public static class Task {
        private int status;
        private String title;
        private String subTit;

        public int getStatus() { return status; }
        public String getTitle() { return title; }
        public String getSubTit() { return subTit; }
    }
}
