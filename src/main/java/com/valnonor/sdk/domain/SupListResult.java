/*
 * Sub-account list reply, read by Gson for both sub/list and sub/add. code is an int here but a
 * String in AbResult, so each must match the JSON type of its reply. Each entry carries its own
 * login time and sign next to the name.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class SupListResult {
    private int code;
    private List<Data> data;

    public int getCode() { return code; }
    public List<Data> getData() { return data; }

    /**
     * A sub-account.
     */
    public static class Data {
        private int id;
        private int isdefault;
        private String name;
        private String loginTime;
        private String sign;

        public int getId() { return id; }
        public int getIsdefault() { return isdefault; }
        public String getName() { return name; }
        public String getLoginTime() { return loginTime; }
        public String getSign() { return sign; }
    }
}
