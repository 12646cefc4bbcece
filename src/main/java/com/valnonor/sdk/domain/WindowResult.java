/*
 * Window info reply from window/info, read by Gson, nesting the user's mobile number, the nickname
 * and the quick-pay flag. isQuickPay reads as 0 when the reply leaves it out; uinfo and
 * quickpayInfo are null when absent.
 */
package com.valnonor.sdk.domain;

public class WindowResult {
    private CData c;

    public CData getC() { return c; }

    public static class CData {
        private UInfo uinfo;
        private QuickPayInfo quickpayInfo;

        public UInfo getUinfo() { return uinfo; }
        public QuickPayInfo getQuickpayInfo() { return quickpayInfo; }
    }

    public static class UInfo {
        private String mobile;
        private String nicename;

        public String getMobile() { return mobile; }
        public String getNicename() { return nicename; }
    }

    public static class QuickPayInfo {
        private int isQuickPay;

        public int getIsQuickPay() { return isQuickPay; }
    }
}
