/*
 * Shows a titled WebView page and routes the links it opens. http and https links stay in the
 * WebView, wancopy links put their text on the clipboard, and weixin or any other scheme is handed
 * to an external app. The constructor sets title and url only after super(context), then calls
 * initContent to load the page, so it relies on webView being bound already.
 */
package com.valnonor.sdk.window;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebWindow extends BaseWindow {
    private String title, url;
    private WebView webView;
    public WebWindow(Context context, String title, String url) {
        super(context);
        this.title = title;
        this.url = url;
        initContent();
    }
    public String decodeUrl(String url)
    {
        String result = "";
        try
        {
            result = new String(url.getBytes(), "UTF-8");
            result = URLDecoder.decode(result, "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
        }
        return result;
    }


    @Override
    public String getLayoutName() {
        return "valnonor_window_web";
    }

    @Override
    public void initView() {
        initWebView();
    }

    private void initWebView() {
        webView = findView("wv");

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);  //支持js
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Returning true from shouldOverrideUrlLoading stops the WebView from loading the link
        // itself; returning false lets it navigate normally.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap
                    favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.msg("url: " + url);
                if (url.startsWith("wancopy://?")) { // 判断是否为复制
                    String str = decodeUrl(url);
                    ClipboardManager clipboardManager = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("simple text",
                            str.substring(11, str.length()));
                    Toast.makeText(context, str.substring(11, str.length()), Toast.LENGTH_SHORT).show();
                    clipboardManager.setPrimaryClip(clipData);
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:") ) {
                    return false;
                }  else if(url.startsWith("weixin:")) { // 加载的url是微信
                    // If no app handles weixin links, startActivity throws
                    // ActivityNotFoundException and the user is told to install the app. The link
                    // is consumed either way.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showToast("请先安装微信");
                    }
                    return true;
                }else {
                    // Any other scheme is offered to whatever app can view it. A failure is only
                    // logged, and the WebView still does not load the link.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Logger.msg(e.getLocalizedMessage());
                    }
                    return true;
                }
            }
        });
    }

    /**
     * Called from the constructor once title and url are assigned; it needs webView already bound
     * by initView.
     */
    private void initContent() {
        ((TextView) findView("tv_title")).setText(title);
        webView.loadUrl(url);
        Logger.msg(url);
    }
}
