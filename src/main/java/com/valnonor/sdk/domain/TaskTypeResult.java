/*
 * Reply from task/types read by Gson: a list of task categories, each a title and a type string.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class TaskTypeResult {
    private String a;
    private String b;
    private List<CData> c;

    public String getA() { return a; }
    public String getB() { return b; }
    public List<CData> getC() { return c; }

    public static class CData {
        private String title;
        private String type;

        public String getTitle() { return title; }
        public String getType() { return type; }
    }
}
