/*
 * Counts reply from window/num, read by Gson: welfare, rebate and system message counts, each kept
 * as the string the reply gives, or null when absent.
 */
package com.valnonor.sdk.domain;

public class WindowsNumResult {
    private CData c;

    public CData getC() { return c; }

    public static class CData {
        private String welfareNum;
        private String rebateNum;
        private String systemMsgNum;

        public String getWelfareNum() { return welfareNum; }
        public String getRebateNum() { return rebateNum; }
        public String getSystemMsgNum() { return systemMsgNum; }
    }
}
