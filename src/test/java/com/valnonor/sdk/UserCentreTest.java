/*
 * Tests of MainWindow, the user centre. They cover how it opens, either on the account tab or at a
 * given section, its tab switching and the badge counts from window/num. They also cover the
 * account buttons that open other windows or start platform pages, the game-tool buttons that
 * reach GMTBOX, and how windows close by back press, close() and UConstants.removeAllWindows().
 */
package com.valnonor.sdk;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonPrimitive;
import com.ssy185.app.sdk.GMTBOX;
import com.valnonor.sdk.domain.LoginCallback;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Issue 3: MainWindow, its account panel and the window behaviour they rest on. */
public class UserCentreTest extends SdkTest {
    private MainWindow open() {
        MainWindow main = new MainWindow(activity);
        // Waits for both the user info and the badge call, then settles so every reply has been
        // applied before the test reads the badges.
        await(() -> text(main.findView("tv_name")).length() > 0 && server.calls.contains("window/num"));
        settle();
        return main;
    }

    @Test
    public void opensOnTheAccountTabWithBadges() {
        // With every rebate applied the server counts no open rebate, so the rebate badge is
        // hidden while the welfare and message badges show their counts.
        server.state().getAsJsonArray("rebates").forEach(r -> r.getAsJsonObject().addProperty("applied", true));
        MainWindow main = open();
        assertEquals("UID: 10086", text(main.findView("tv_id")));
        assertTrue(main.findView("tv_user").isSelected());
        assertEquals("1", text(main.findView("tv_num_fuli")));
        assertEquals("1", text(main.findView("tv_num_msg")));
        assertEquals(View.GONE, main.findView("tv_num_fanli").getVisibility());
    }

    @Test
    public void opensAtASection() {
        installPlatformApp();
        String[] tabs = {"tv_fanli", "tv_fanli", "tv_deal", "tv_deal"};
        int[] types = {2, 4, 3, 5};
        for (int i = 0; i < types.length; i++) {
            // Types 2 and 4 open the rebate tab, and 3 and 5 the deal tab. Even positions in the
            // arrays pick the panel's first inner tab and odd ones the second, so type 4 (i = 1)
            // selects tv_fanli and tv2.
            MainWindow main = new MainWindow(activity, types[i]);
            assertTrue(main.findView(tabs[i]).isSelected());
            assertFalse(main.findView("tv_user").isSelected());
            View panel = ((ViewGroup) main.findView("container")).getChildAt(0);
            assertTrue(panel.findViewById(i % 2 == 0 ? R.id.tv1 : R.id.tv2).isSelected());
        }
        // Type 6 stays on the account tab and starts platform page 9, which needs the app
        // installed at the top of the test.
        MainWindow main = new MainWindow(activity, 6);
        assertTrue(main.findView("tv_user").isSelected());
        assertEquals("9", startedPage());
    }

    @Test
    public void tabsShowTheirPanels() {
        MainWindow main = open();
        ViewGroup container = main.findView("container");
        View account = container.getChildAt(0);
        for (String tab : Arrays.asList("tv_wel", "tv_fanli", "tv_message", "tv_deal", "tv_user")) {
            View previous = container.getChildAt(0);
            click(main.findView(tab));
            assertEquals(1, container.getChildCount());
            // Each click replaces the container's single child, yet going back to tv_user restores
            // the very account view that was built first.
            assertNotSame(previous, container.getChildAt(0));
            for (String other : Arrays.asList("tv_wel", "tv_fanli", "tv_message", "tv_deal", "tv_user")) {
                assertEquals(other.equals(tab), main.findView(other).isSelected());
            }
        }
        assertSame(account, container.getChildAt(0));
    }

    @Test
    public void switchAccountLogsOut() {
        LoginCallback[] loggedOut = {null};
        ValnonorSDKManager.getInstance().setListener(new ValnonorSDKManager.SDKListener() {
            public void onSwitchUser(LoginCallback login) {
            }

            public void onLogout() {
                loggedOut[0] = new LoginCallback();
            }
        });
        MainWindow main = open();
        click(main.findView("tv_switch"));
        // With UID changed the server answers 403 to the logout call, so the dialog stays open and
        // onLogout is not called; with UID restored the call succeeds.
        UConstants.UID = "someone else";
        click(dialog().findView("btn_confirm"));
        settle();
        assertTrue(dialog().isShowing());
        UConstants.UID = "10086";
        click(dialog().findView("btn_confirm"));
        await(() -> loggedOut[0] != null);
        assertFalse(dialog().isShowing());
        assertFalse(UConstants.WINDOWS.contains(main));
    }

    @Test
    public void accountButtonsOpenWindows() {
        MainWindow main = open();
        click(main.findView("tv_money"));
        assertNotNull(window(PurchaseWindow.class));
        click(main.findView("tv_tr_manager"));
        assertNotNull(window(TrumpetWindow.class));
        click(main.findView("tv_pay"));
        assertNotNull(window(QuickPayWindow.class));
        server.state().getAsJsonObject("user").addProperty("nicename", "新昵称");
        // After the setting window closes, MainWindow shows the server's new nickname. With
        // isQuickPay set to 1, the pay button opens QuicksWindow instead of QuickPayWindow.
        server.state().getAsJsonObject("quickPay").add("isQuickPay", new JsonPrimitive(1));
        click(main.findView("tv_setting"));
        window(SettingWindow.class).close();
        await(() -> text(main.findView("tv_name")).equals("新昵称"));
        click(main.findView("tv_pay"));
        assertNotNull(window(QuicksWindow.class));
    }

    @Test
    public void platformPagesNeedTheApp() {
        MainWindow main = open();
        click(main.findView("tv_server"));
        assertEquals("请先安装平台App", toast());
        assertNull(startedPage());
        installPlatformApp();
        click(main.findView("tv_server"));
        assertEquals("9", startedPage());
        click(main.findView("iv_yun"));
        assertEquals("13", startedPage());
        click(main.findView("tv_app"));
        // tv_app starts the app with no page extra, which startedPage gives as the text null.
        assertEquals("null", startedPage());
    }

    @Test
    public void gameToolsOpenTheirPanels() {
        MainWindow main = open();
        // OPENED is static, so entries from earlier tests are cleared before the five clicks,
        // which must record the panels in the order clicked.
        GMTBOX.OPENED.clear();
        for (String id : Arrays.asList("fl_apeed", "fl_click", "tv_pip", "tv_mp", "tv_gz")) {
            click(main.findView(id));
        }
        assertEquals(Arrays.asList("speed", "simulateClick", "pip", "screenRecord", "cloudSimulateClickPlans"), GMTBOX.OPENED);
    }

    @Test
    public void windowsCloseByBackCloseAndRemoveAll() {
        boolean[] done = {false};
        SettingWindow setting = new SettingWindow(activity);
        setting.setOnDoneListener(() -> done[0] = true);
        // SettingWindow's dialog is 600 dp wide, converted to pixels with the display density; the
        // 1 pixel tolerance absorbs rounding.
        assertEquals(activity.getResources().getDisplayMetrics().density * 600, ShadowDialog.getLatestDialog().getWindow().getAttributes().width, 1);
        ShadowDialog.getLatestDialog().onBackPressed();
        await(() -> done[0]);
        new QuickPayWindow(activity, null);
        new WebWindow(activity, "t", UConstants.URL_POLICY).close();
        // The QuickPayWindow is still open while the WebWindow was closed, so one window remains
        // until removeAllWindows.
        await(() -> UConstants.WINDOWS.size() == 1);
        UConstants.removeAllWindows();
        await(UConstants.WINDOWS::isEmpty);
    }
}
