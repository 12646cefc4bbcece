/*
 * Robolectric tests of the buying and paying flows. They cover the purchase window's tabs and
 * balance, recharge checks and the hand-off to WebPayActivity, the balance after payment, voucher
 * and record paging, and the quick-pay switch and cap. Server calls and state come from the test
 * server in SdkTest, and await waits for asynchronous replies.
 */
package com.valnonor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.valnonor.sdk.ui.WebPayActivity;
import com.valnonor.sdk.window.*;
import com.valnonor.sdk.window.panel.PtbRechargeView;
import com.valnonor.sdk.window.panel.VoucherView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 5: purchase, recharge, vouchers, records and quick pay. */
public class PurchaseTest extends SdkTest {
    private static ListView list(View panel) {
        return panel.findViewById(R.id.lv);
    }

    /** Shows the list's last row, which asks for the next page, and waits for it. */
    private void loadMore(ListView lv, int rows) {
        row(lv, lv.getAdapter().getCount() - 1);
        await(() -> lv.getAdapter().getCount() == rows);
    }

    @Test
    public void tabsShowPanelAndBalance() {
        PurchaseWindow purchase = new PurchaseWindow(activity);
        ViewGroup body = purchase.findView("body");
        await(() -> text(purchase.findView("tv_balance")).equals("￥100"));
        // On the first tab the recharge panel is the body's only child, and the balance reads
        // ￥100.
        assertSame(purchase.rechargePanel.getContentView(), body.getChildAt(0));
        click(purchase.findView("tv2"));
        assertSame(purchase.welfarePanel.getContentView(), body.getChildAt(0));
        // The second tab swaps in the welfare panel and hides the balance row; the third empties
        // the body and shows a different balance, ￥20.
        assertEquals(View.GONE, purchase.findView("ll_balance").getVisibility());
        click(purchase.findView("tv3"));
        assertEquals(0, body.getChildCount());
        await(() -> text(purchase.findView("tv_balance")).equals("￥20"));
    }

    @Test
    public void rechargeOpensThePayPageAndRereadsTheBalance() {
        boolean[] changed = {false};
        PtbRechargeView recharge = new PtbRechargeView(activity, () -> changed[0] = true);
        EditText amount = recharge.findView("et");
        amount.setText("0");
        click(recharge.findView("btn"));
        // There is no await here because an amount of 0 is refused locally, before any request is
        // sent.
        assertEquals("请选择充值金额", toast());
        amount.setText("6000");
        // later() sits between clicks that must each count on their own; the two back-to-back
        // clicks further down are the deliberate fast repeat.
        later();
        click(recharge.findView("btn"));
        // 6000 passes the local check and is refused by the server, so the message arrives
        // asynchronously.
        await(() -> "单笔充值须在1到5000元之间".equals(toast()));
        click(recharge.findView("tv2"));
        // tv2 picks a preset amount and ll_wxpay picks the payment type, which reaches the pay
        // page as type "wx".
        click(recharge.findView("ll_wxpay"));
        later();
        click(recharge.findView("btn"));
        click(recharge.findView("btn")); // a fast repeat keeps the chosen amount
        assertTrue(recharge.findView("tv2").isSelected());
        await(() -> dialog() != null && dialog().isShowing());
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("wx", pay.getStringExtra("type"));
        // The pay page is the server's page for order o1, built on its base URL.
        assertEquals(server.baseUrl() + "pay/page?order=o1", pay.getStringExtra("url"));
        assertEquals("充值确认", text(dialog().findView("tv_title")));
        assertEquals("是否充值成功？", text(dialog().findView("tv_message")));
        // Confirming the recharge dialog calls the data-change listener that was passed to the
        // panel.
        click(dialog().findView("btn_confirm"));
        assertTrue(changed[0]);
    }

    @Test
    public void paidOrderRaisesTheBalance() {
        PurchaseWindow purchase = new PurchaseWindow(activity);
        click(purchase.rechargePanel.findView("btn"));
        await(() -> dialog() != null);
        // Confirming before the order is paid leaves the balance unchanged at ￥100.
        click(dialog().findView("btn_confirm"));
        await(() -> text(purchase.findView("tv_balance")).equals("￥100"));
        server.markPaid("o1");
        click(dialog().findView("btn_confirm"));
        // Once the server marks o1 paid, confirming again rereads the balance, now ￥106.
        await(() -> text(purchase.findView("tv_balance")).equals("￥106"));
    }

    @Test
    public void payActivityLoadsTheOrderPage() {
        WebPayActivity pay = Robolectric.buildActivity(WebPayActivity.class,
                new Intent().putExtra("url", "https://pay.example/o1").putExtra("type", "alipay")).setup().get();
        // The activity's content view holds only the WebView, which loads the url extra.
        WebView page = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pay.example/o1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void vouchersPageAndFilter() {
        VoucherView vouchers = new VoucherView(activity);
        ListView lv = list(vouchers.getContentView());
        await(() -> lv.getAdapter().getCount() == 3);
        // A fourth row arrives through load-more; the second tab then filters the list to one
        // voucher.
        loadMore(lv, 4);
        click(vouchers.findView("tv2"));
        await(() -> lv.getAdapter().getCount() == 1);
        assertEquals("满60减6", text(row(lv, 0).findViewById(R.id.tv_title)));
    }

    @Test
    public void recordsPage() {
        PurchaseWindow purchase = new PurchaseWindow(activity);
        click(purchase.findView("tv_record"));
        ListView lv = window(RecordWindow.class).findView("lv");
        await(() -> lv.getAdapter().getCount() == 4);
        row(lv, 3);
        settle();
        // Exactly two record/list calls: the second page was the last, so RecordWindow ended
        // load-more, and showing the last row again sends no third request.
        assertEquals(2, server.calls.stream().filter("record/list"::equals).count());
    }

    @Test
    public void quickPaySwitchAndCaps() {
        QuickPayWindow quickPay = new QuickPayWindow(activity, null);
        await(() -> text(quickPay.findView("tv4")).equals("≤￥200"));
        click(quickPay.findView("tv3"));
        // While quick pay is off, choosing a cap sends nothing to the server.
        assertFalse(server.calls.contains("quickpay/set"));
        click(quickPay.findView("iv_switch"));
        // Switching quick pay on is confirmed by a toast and selects tv2.
        await(() -> "快捷支付已开启".equals(toast()) && quickPay.findView("tv2").isSelected());
        later();
        click(quickPay.findView("tv3"));
        await(() -> quickPay.findView("tv3").isSelected());
        // With quick pay on, tv3 sets the cap, which the server stores as 100.
        assertEquals(100, server.state().getAsJsonObject("quickPay").get("quickPayMoney").getAsInt());
        click(quickPay.findView("tv_policy"));
        // tv_policy explains the cap in a dialog.
        assertEquals("单笔不超过所选额度的订单无需再次确认。", text(dialog().findView("tv_message")));
    }
}
