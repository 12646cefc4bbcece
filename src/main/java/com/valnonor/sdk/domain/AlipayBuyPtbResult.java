/*
 * Reply to pay/alipay as Gson reads it; the nested alipaydata string is its only payload, and
 * getC() is null when the reply has no nested object.
 */
package com.valnonor.sdk.domain;

public class AlipayBuyPtbResult {
    private String a;
    private String b;
    private CData c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CData getC() { return c; }

    public static class CData {
        private String alipaydata;

        public String getAlipaydata() { return alipaydata; }
    }
}
