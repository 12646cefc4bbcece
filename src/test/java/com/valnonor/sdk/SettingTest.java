/*
 * Tests of SettingWindow and the windows and dialogs it opens, run against the local ApiServer.
 * Each test opens the window, clicks views found by their id names and types into EditTexts. It
 * then checks labels, toasts, UConstants, saved preferences, the server's state and the paths the
 * server was called with. Awaits cover every step that waits on a server reply.
 */
package com.valnonor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;

import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.*;

import org.junit.Test;

/** Issue 4: SettingWindow and the windows it opens. */
public class SettingTest extends SdkTest {
    /**
     * The phone label is filled only once the account reply arrives, so a non-empty tv_phone means
     * the window has loaded. Calling this again builds a new window that reads the server's
     * current state.
     */
    private SettingWindow open() {
        SettingWindow setting = new SettingWindow(activity);
        await(() -> text(setting.findView("tv_phone")).length() > 0);
        return setting;
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(BaseWindow window, String id, String text) {
        ((EditText) window.findView(id)).setText(text);
    }

    @Test
    public void showsTheAccountState() {
        UConstants.AUTH = "1";
        UConstants.AUTO_LOGIN = false;
        SettingWindow setting = open();
        assertEquals("已认证", text(setting.findView("tv_auth")));
        assertFalse(setting.findView("tv_auto").isSelected());
        assertEquals("未绑定", text(setting.findView("tv_phone")));
        // The auth label follows UConstants.AUTH while the phone label follows the server's
        // user.mobile, so the second window flips both by changing each in its own place.
        server.state().getAsJsonObject("user").addProperty("mobile", "13800000000");
        UConstants.AUTH = "0";
        setting = open();
        assertEquals("未认证", text(setting.findView("tv_auth")));
        assertEquals("已绑定", text(setting.findView("tv_phone")));
    }

    @Test
    public void flipsAutoLoginAndFloatingWindow() {
        UConstants.AUTO_LOGIN = true;
        SettingWindow setting = open();
        click(setting.findView("tv_auto"));
        assertFalse(UConstants.AUTO_LOGIN);
        assertEquals("0", activity.getSharedPreferences("valnonor_sdk", Context.MODE_PRIVATE).getString("auto", null));
        click(setting.findView("tv_window"));
        assertFalse(UConstants.SHOW_WINDOW);
        // Two clicks leave SHOW_WINDOW as it was. startServer resets neither SHOW_WINDOW nor
        // AUTO_LOGIN, so their values carry into later tests.
        click(setting.findView("tv_window"));
        assertTrue(UConstants.SHOW_WINDOW);
    }

    @Test
    public void policyPagesAndTheirLinks() {
        SettingWindow setting = open();
        click(setting.findView("tv_agreement"));
        WebWindow web = window(WebWindow.class);
        assertEquals("用户协议", text(web.findView("tv_title")));
        WebView page = web.findView("wv");
        assertEquals(server.baseUrl() + "page/agreement", shadowOf(page).getLastLoadedUrl());
        // Ordinary web links are left to the WebView (false). The wancopy scheme has its encoded
        // query copied to the clipboard, and the weixin scheme is handed to the system as a
        // started Intent; both are consumed (true).
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/a"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "wancopy://?%E7%A4%BC%E5%8C%85ABC"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("礼包ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?x=1"));
        assertEquals("weixin://wap/pay?x=1", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        click(setting.findView("tv_privacy"));
        assertEquals(UConstants.URL_POLICY, shadowOf((WebView) window(WebWindow.class).findView("wv")).getLastLoadedUrl());
    }

    @Test
    public void realNameCheck() {
        SettingWindow setting = open();
        click(setting.findView("ll_auth"));
        AuthWindow auth = window(AuthWindow.class);
        click(auth.findView("btn"));
        // An empty form is refused before any call, which is why only two user/auth calls are
        // counted at the end: one for the short id "123", which fails the server's format check,
        // and one for the valid 18-character id.
        assertEquals("请输入姓名和身份证号", toast());
        type(auth, "et1", "张三");
        type(auth, "et2", "123");
        click(auth.findView("btn"));
        await(() -> "身份证号格式不正确".equals(toast()));
        // Seventeen digits and a final X match the server's check. Success sets AUTH, refreshes
        // the setting window's label and closes AuthWindow.
        type(auth, "et2", "11010519491231002X");
        click(auth.findView("btn"));
        await(() -> "已认证".equals(text(setting.findView("tv_auth"))));
        assertEquals("1", UConstants.AUTH);
        assertFalse(UConstants.WINDOWS.contains(auth));
        assertEquals(2, server.calls.stream().filter("user/auth"::equals).count());
    }

    @Test
    public void bindPhone() {
        SettingWindow setting = open();
        click(setting.findView("ll_phone"));
        BindPhoneWindow bind = window(BindPhoneWindow.class);
        click(bind.findView("btn"));
        assertEquals("请输入手机号", toast());
        type(bind, "et1", "13800000000");
        click(bind.findView("btn"));
        assertEquals("请输入验证码", toast());
        assertFalse(server.calls.contains("user/bind"));
        // The server keeps the code it makes for the phone and codeFor reads it back, so the test
        // can type the real code.
        click(bind.findView("btn_code"));
        await(() -> server.codeFor("13800000000") != null);
        type(bind, "et2", server.codeFor("13800000000"));
        click(bind.findView("btn"));
        await(() -> "已绑定".equals(text(setting.findView("tv_phone"))));
        assertEquals("13800000000", server.state().getAsJsonObject("user").get("mobile").getAsString());
        assertFalse(UConstants.WINDOWS.contains(bind));
    }

    @Test
    public void changePasswordNeedsABoundPhone() {
        SettingWindow setting = open();
        click(setting.findView("tv_password"));
        assertEquals("温馨提示", text(dialog().findView("tv_title")));
        assertEquals("请先绑定手机号", text(dialog().findView("tv_message")));
        click(dialog().findView("btn_confirm"));
        assertNotNull(window(BindPhoneWindow.class));
        // Binding the mobile on the server and opening a new SettingWindow is what lets
        // tv_password open PasswordWindow instead of the prompt.
        server.state().getAsJsonObject("user").addProperty("mobile", "13800000000");
        setting = open();
        click(setting.findView("tv_password"));
        PasswordWindow password = window(PasswordWindow.class);
        click(password.findView("btn_code"));
        await(() -> server.codeFor("13800000000") != null);
        // No phone is typed here, yet the code was made for 13800000000, so the server accepts it
        // only if the window sends the bound mobile. The new password must have at least 6
        // characters.
        type(password, "et2", server.codeFor("13800000000"));
        type(password, "et3", "newpass1");
        click(password.findView("btn"));
        await(() -> !UConstants.WINDOWS.contains(password));
        assertEquals("newpass1", server.state().get("password").getAsString());
    }

    @Test
    public void nickname() {
        SettingWindow setting = open();
        click(setting.findView("tv_nickname"));
        click(dialog().findView("btn"));
        assertEquals("请输入昵称", toast());
        assertFalse(server.calls.contains("user/nickname"));
        ((EditText) dialog().findView("et")).setText("新名字");
        click(dialog().findView("btn"));
        await(() -> !dialog().isShowing());
        // The server keeps the nickname under the key nicename.
        assertEquals("新名字", server.state().getAsJsonObject("user").get("nicename").getAsString());
    }

    @Test
    public void quickPayAndExit() {
        SettingWindow setting = open();
        click(setting.findView("tv_quick_pay"));
        assertNotNull(window(QuickPayWindow.class));
        click(setting.findView("tv_exit"));
        assertEquals("确定退出游戏吗？", text(dialog().findView("tv_message")));
        assertTrue(dialog().isShowing());
    }
}
