/*
 * Tests of TrumpetWindow, the list of sub-accounts. open builds the window and waits until both
 * seeded sub-accounts have loaded. Rows are then built from the list's adapter, and their icons
 * are clicked to add, rename, set or clear the default, switch to a sub-account or start platform
 * pages.
 */
package com.valnonor.sdk;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;

import com.valnonor.sdk.domain.LoginCallback;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.TrumpetWindow;

import org.junit.Test;

/** Issue 6: sub-accounts. */
public class TrumpetTest extends SdkTest {
    private TrumpetWindow trumpet;
    private ListView lv;

    private void open() {
        trumpet = new TrumpetWindow(activity, null);
        lv = trumpet.findView("lv");
        await(() -> lv.getAdapter().getCount() == 2);
    }

    private String name(int position) {
        return text(row(lv, position).findViewById(R.id.tv_name));
    }

    @Test
    public void listsSubAccounts() {
        open();
        assertEquals("小号2", name(1));
        assertTrue(row(lv, 0).findViewById(R.id.iv_select).isSelected());
        assertFalse(row(lv, 1).findViewById(R.id.iv_select).isSelected());
    }

    @Test
    public void addsASubAccount() {
        open();
        click(trumpet.findView("btn_add"));
        ((EditText) dialog().findView("et")).setText("新号");
        // The counter updates as the text is set, before the dialog is confirmed.
        assertEquals("2/4", text(dialog().findView("name_size")));
        click(dialog().findView("btn"));
        await(() -> lv.getAdapter().getCount() == 3);
        assertEquals("新号", name(2));
    }

    @Test
    public void renamesASubAccount() {
        open();
        click(row(lv, 1).findViewById(R.id.iv_swname));
        click(dialog().findView("btn_in"));
        // An empty name only shows a toast and keeps the dialog open.
        assertEquals("小号名不能为空", toast());
        assertTrue(dialog().isShowing());
        ((EditText) dialog().findView("et_nick")).setText("主力");
        click(dialog().findView("btn_in"));
        await(() -> name(1).equals("主力"));
        assertEquals("主力", UConstants.SUB_NAME);
    }

    @Test
    public void setsAndClearsTheDefault() {
        open();
        click(row(lv, 1).findViewById(R.id.iv_select));
        await(() -> row(lv, 1).findViewById(R.id.iv_select).isSelected());
        assertEquals("默认小号设置成功", toast());
        assertFalse(row(lv, 0).findViewById(R.id.iv_select).isSelected());
        // A second click on the default row clears it. The server's sub/default gives isdefault 0
        // to every row whose id differs from the one sent, so no row stays selected.
        click(row(lv, 1).findViewById(R.id.iv_select));
        await(() -> "取消默认小号成功".equals(toast()));
        await(() -> !row(lv, 1).findViewById(R.id.iv_select).isSelected());
    }

    @Test
    public void switchesToASubAccount() {
        LoginCallback[] login = {null};
        ValnonorSDKManager.getInstance().setListener(new ValnonorSDKManager.SDKListener() {
            public void onSwitchUser(LoginCallback callback) {
                login[0] = callback;
            }

            public void onLogout() {
            }
        });
        open();
        // Row 0 is removed only on the server, after the list has loaded, so the window still
        // shows it and the switch call fails with 小号不存在.
        server.state().getAsJsonArray("subAccounts").remove(0);
        click(row(lv, 0).findViewById(R.id.iv_swuser));
        click(dialog().findView("btn_confirm"));
        await(() -> "小号不存在".equals(toast()));
        click(row(lv, 1).findViewById(R.id.iv_swuser));
        click(dialog().findView("btn_confirm"));
        await(() -> login[0] != null);
        // The switch reaches the game through onSwitchUser, after which every window is closed.
        assertEquals("2", login[0].username);
        assertEquals("s2", login[0].sign);
        await(UConstants.WINDOWS::isEmpty);
    }

    @Test
    public void platformPagesAndBack() {
        // The app is installed first so the page buttons can start it.
        installPlatformApp();
        open();
        click(trumpet.findView("tv_sell"));
        assertEquals("11", startedPage());
        click(trumpet.findView("tv_re"));
        assertEquals("10", startedPage());
        click(trumpet.findView("back"));
        await(UConstants.WINDOWS::isEmpty);
    }
}
