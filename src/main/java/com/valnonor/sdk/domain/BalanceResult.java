/*
 * Balance reply read by Gson; money stays the string the reply gives, and getC() is null when that
 * object is missing.
 */
package com.valnonor.sdk.domain;

public class BalanceResult {
    private CData c;

    public CData getC() { return c; }

    public static class CData {
        private String money;

        public String getMoney() { return money; }
    }
}
