/*
 * Robolectric tests of the list panels and windows, run against the test server that SdkTest
 * provides. Each test drives the UI as a user would and uses await until the server's replies
 * land. They check tab switching, paging through load-more, row taps that open platform pages or
 * web windows, and how applying for a rebate or reading a message feeds back into MainWindow's
 * badges.
 */
package com.valnonor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.MainWindow;
import com.valnonor.sdk.window.WebWindow;
import com.valnonor.sdk.window.panel.*;

import org.junit.Test;

/** Issues 7 and 8: the user centre's panels, and those a game places itself. */
public class PanelsTest extends SdkTest {
    private static ListView list(View panel) {
        // Every panel's list has the id lv, so this finds it in any panel's content view.
        return panel.findViewById(R.id.lv);
    }

    private static void loadMore(ListView lv) {
        // Asking for the last row's view is what sets off load-more, so the test needs no
        // scrolling.
        row(lv, lv.getAdapter().getCount() - 1);
    }

    private static String cell(ListView lv, int position, int id) {
        return text(row(lv, position).findViewById(id));
    }

    @Test
    public void welfareTabsAndTasks() {
        installPlatformApp();
        WelfareWindow welfare = new WelfareWindow(activity, null);
        ViewGroup tabs = welfare.findView("lin_type");
        ListView lv = welfare.findView("lv");
        // The first tab receives two task rows.
        await(() -> lv.getAdapter().getCount() == 2);
        assertEquals("成长任务", text(tabs.getChildAt(1)));
        assertEquals("20福利币", text(welfare.findView("tv_flb")));
        // Row 1 opens the platform app at page 6, which needs the app installed above; row 0 first
        // shows a dialog, and only its confirm opens page 12.
        click(row(lv, 1));
        assertEquals("6", startedPage());
        click(row(lv, 0));
        click(dialog().findView("btn_confirm"));
        assertEquals("12", startedPage());
        // Zero coins on the server hides the coin row once the tab switch has reloaded.
        server.state().addProperty("welfareCoins", 0);
        click(tabs.getChildAt(1));
        await(() -> lv.getAdapter().getCount() == 1);
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
        assertEquals(View.GONE, welfare.findView("flb_lin").getVisibility());
    }

    @Test
    public void welfareRefusalAndFailureAreShown() {
        server.state().addProperty("welfareOpen", false);
        new WelfareWindow(activity, null);
        // A refusal from the server appears as a toast of its message, and a UID of "0" makes the
        // request fail with an HTTP 403 shown as error text.
        await(() -> "福利活动未开启".equals(toast()));
        UConstants.UID = "0";
        new WelfareWindow(activity, null);
        await(() -> "HTTP 403 from task/types".equals(toast()));
    }

    @Test
    public void applyingForARebateReloadsTheBadge() {
        MainWindow main = new MainWindow(activity);
        click(main.findView("tv_fanli"));
        ListView lv = list(((ViewGroup) main.findView("container")).getChildAt(0));
        // The rebate badge reads 2 alongside the two open rebates before any tap.
        await(() -> lv.getAdapter().getCount() == 2 && text(main.findView("tv_num_fanli")).equals("2"));
        click(row(lv, 0));
        // After the application succeeds, the first tab's reload leaves one row and the badge
        // falls to 1, both driven by RebateView's success path.
        await(() -> text(main.findView("tv_num_fanli")).equals("1") && lv.getAdapter().getCount() == 1);
        assertTrue(server.state().getAsJsonArray("rebates").get(0).getAsJsonObject().get("applied").getAsBoolean());
    }

    @Test
    public void readingAMessageReloadsTheBadge() {
        MainWindow main = new MainWindow(activity);
        click(main.findView("tv_message"));
        ListView lv = list(((ViewGroup) main.findView("container")).getChildAt(0));
        await(() -> lv.getAdapter().getCount() == 2 && main.findView("tv_num_msg").getVisibility() == View.VISIBLE);
        click(row(lv, 0));
        // The alert shows the message body at once, before the read request returns.
        assertEquals("12月18日凌晨停服维护。", text(dialog().findView("tv_message")));
        // Reading keeps the row, so the reloaded list still has two rows, while the badge hides.
        await(() -> main.findView("tv_num_msg").getVisibility() == View.GONE && lv.getAdapter().getCount() == 2);
        assertEquals("已读", cell(lv, 0, R.id.tv_note));
    }

    @Test
    public void dealsOnSaleAndMine() {
        ListView onSale = list(new DealView(activity, true).getContentView());
        ListView mine = list(new DealView(activity, false).getContentView());
        // Two DealViews load independently, one per tab, through the same request with a different
        // flag.
        await(() -> onSale.getAdapter().getCount() == 2 && mine.getAdapter().getCount() == 1);
        assertEquals("45级弓手", cell(mine, 0, R.id.tv_title));
    }

    @Test
    public void scheduleTwoToARowPageByPage() {
        ScheduleWindow schedule = new ScheduleWindow(activity);
        ListView lv = list(schedule.getContentView());
        await(() -> lv.getAdapter().getCount() == 2);
        // An unknown UID makes the next page fail with a toast; restoring the UID and asking again
        // loads it, showing that a failed page can be retried.
        UConstants.UID = "nobody";
        loadMore(lv);
        await(() -> toast() != null);
        UConstants.UID = "10086";
        loadMore(lv);
        await(() -> lv.getAdapter().getCount() == 3);
        // Items are paired two per row, each cell holding a name and a time on two lines; an odd
        // count leaves the last right cell empty.
        assertEquals("S3\n12-16 14:00", cell(lv, 1, R.id.tv_left));
        assertEquals("S4", cell(lv, 2, R.id.tv_left).split("\n")[0]);
        assertEquals("", cell(lv, 2, R.id.tv_right));
        click(schedule.findView("tv2"));
        // The second tab restarts at page 1 with its own single item.
        await(() -> lv.getAdapter().getCount() == 1 && cell(lv, 0, R.id.tv_left).startsWith("S5"));
    }

    @Test
    public void strategiesPageAndOpen() {
        ListView lv = list(new StrategyView(activity).getContentView());
        await(() -> lv.getAdapter().getCount() == 3);
        loadMore(lv);
        await(() -> lv.getAdapter().getCount() == 4);
        // Row 3 opens a web window titled after the item, loading a URL that carries the item's id
        // and an sdkos parameter.
        click(row(lv, 3));
        WebWindow web = window(WebWindow.class);
        assertEquals("阵容推荐", text(web.findView("tv_title")));
        assertEquals("https://example.com/s?id=4&sdkos=ios", shadowOf((WebView) web.findView("wv")).getLastLoadedUrl());
    }
}
