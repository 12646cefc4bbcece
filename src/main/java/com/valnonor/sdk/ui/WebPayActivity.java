/*
 * Full-screen WebView built in code, with no layout, that loads the url extra of the starting
 * intent. JavaScript and DOM storage are turned on. The plain WebViewClient keeps followed links
 * inside this WebView instead of handing them to a browser.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the pay page of an order: the "url" extra; "type" is "alipay" or "wx".
 */
public class WebPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
