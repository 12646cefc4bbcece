/*
 * Reply to pay/wxpay, read by Gson; the pay link lies two levels down in paydata.mweb_url, and
 * either level is null when the reply lacks it.
 */
package com.valnonor.sdk.domain;

public class WxpayBuyPtbResult {
    private String a;
    private String b;
    private CData c;

    public String getA() { return a; }
    public String getB() { return b; }
    public CData getC() { return c; }

    public static class CData {
        private PayData paydata;

        public PayData getPaydata() { return paydata; }
    }

    public static class PayData {
        private String mweb_url;

        public String getMweb_url() { return mweb_url; }
    }
}
