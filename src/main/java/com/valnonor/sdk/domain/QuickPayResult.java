/*
 * Quick-pay settings that Gson reads from quickpay/config: an on flag, an amount, a description
 * and a list of config strings. A missing number reads as 0 and a missing list as null.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class QuickPayResult {
    private CData c;

    public CData getC() { return c; }

    public static class CData {
        private int isQuickPay;
        private int quickPayMoney;
        private String desc;
        private List<String> config;

        public int getIsQuickPay() { return isQuickPay; }
        public int getQuickPayMoney() { return quickPayMoney; }
        public String getDesc() { return desc; }
        public List<String> getConfig() { return config; }
    }
}
