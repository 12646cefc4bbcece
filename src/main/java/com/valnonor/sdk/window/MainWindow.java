/*
 * Hosts a five-tab panel window: tabViews holds the tabs in fixed order (index 0 welfare, 1
 * rebate, 2 message, 3 deal, 4 account), and container shows the content view of the current
 * panel. initView builds the tabs, shows the account panel and fetches badge counts. onClick swaps
 * panels, and the type constructor preselects a tab. Panels receive dataChangeListener, which
 * re-runs loadBadgeCounts so the welfare, rebate and message badges update after a panel reports a
 * change. The account panel's own listener closes the window instead.
 */
package com.valnonor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.WindowsNumResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Launcher;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.window.panel.DealView;
import com.valnonor.sdk.window.panel.MessageView;
import com.valnonor.sdk.window.panel.RebateView;
import com.valnonor.sdk.window.panel.UserWindow;
import com.valnonor.sdk.window.panel.WelfareWindow;

import java.util.ArrayList;
import java.util.List;

public class MainWindow extends BaseWindow implements View.OnClickListener {
    private List<TextView> tabViews;
    /**
     * Starts at 4 to match the account tab that initView marks selected and the account panel it
     * shows. onClick compares against it so a tap on the current tab does nothing.
     */
    private int currentTab = 4;
    private FrameLayout container;
    private OnDataChangeListener dataChangeListener;
    private WelfareWindow welfareView;
    private RebateView rebateView;
    private DealView dealView;
    private MessageView messageView;
    private UserWindow userView;

    /**
     * Static entry used by the anonymous dataChangeListener, so a panel can trigger a badge
     * refresh on this window.
     */
    public static void refreshBadges(MainWindow window) {
        window.loadBadgeCounts();
    }

    public MainWindow(Context context) {
        super(context);
    }

    /**
     * Relies on initView having already set container, tabViews and userView before this body
     * runs. The type picks the opening panel: 4 and 2 open the rebate tab (flag true or false), 3
     * and 5 open the deal tab (flag true or false), and 6 reopens the account tab and then opens
     * page 9 through Launcher.
     */
    public MainWindow(Context context, int type) {
        super(context);
        container.removeAllViews();
        if (type == 4) {
            currentTab = 1;
            rebateView = new RebateView((Activity) context, dataChangeListener, true);
            container.addView(rebateView.getContentView());
        } else if (type == 2) {
            currentTab = 1;
            rebateView = new RebateView((Activity) context, dataChangeListener, false);
            container.addView(rebateView.getContentView());
        } else if (type == 3) {
            currentTab = 3;
            // This DealView is kept in dealView, so a later tap on the deal tab reuses it with its
            // flag. Type 5 therefore keeps the false variant rather than the true one that onClick
            // would build.
            dealView = new DealView((Activity) context, true);
            container.addView(dealView.getContentView());
        } else if (type == 5) {
            currentTab = 3;
            dealView = new DealView((Activity) context, false);
            container.addView(dealView.getContentView());
        } else if (type == 6) {
            currentTab = 4;
            container.addView(userView.getContentView());
            // currentTab is already 4 here, so this click reaches onClick and returns at its
            // same-tab check without rebuilding the panel.
            tabViews.get(4).performClick();
            Launcher.openPage(context, 9);
        }
        // Runs for every type so the highlighted tab matches currentTab.
        tabViews.get(0).setSelected(currentTab == 0);
        tabViews.get(1).setSelected(currentTab == 1);
        tabViews.get(2).setSelected(currentTab == 2);
        tabViews.get(3).setSelected(currentTab == 3);
        tabViews.get(4).setSelected(currentTab == 4);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_main";
    }

    @Override
    public void initView() {
        tabViews = new ArrayList<>();
        tabViews.add(findView("tv_wel"));
        tabViews.add(findView("tv_fanli"));
        tabViews.add(findView("tv_message"));
        tabViews.add(findView("tv_deal"));
        tabViews.add(findView("tv_user"));
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setOnClickListener(this);
        }
        tabViews.get(4).setSelected(true);
        container = findView("container");
        // Shared by the welfare, rebate and message panels, and by the rebate panel from the type
        // constructor, so any change they report refreshes the badges.
        dataChangeListener = new OnDataChangeListener() {
            @Override
            public void onChange() {
                refreshBadges(MainWindow.this);
            }
        };
        // 默认显示账号
        userView = new UserWindow((Activity) context, new OnDataChangeListener() {
            @Override
            public void onChange() {
                // A change reported by the account panel closes the whole window rather than
                // refreshing badges.
                close();
            }
        });
        container.addView(userView.getContentView());
        loadBadgeCounts();
    }

    /**
     * Fetches all three counts in one request. Each badge shows its count string and is hidden
     * when that string equals "0": for example, welfare "3" shows 3 while rebate "0" is hidden.
     * Errors are only logged, leaving the earlier badge values in place.
     */
    private void loadBadgeCounts() {
        ApiClient.getInstance().getWindowsNum(new ApiCallback<WindowsNumResult>() {
            @Override
            public void onSuccess(WindowsNumResult result) {
                setText("tv_num_fuli", result.getC().getWelfareNum());
                setText("tv_num_fanli", result.getC().getRebateNum());
                setText("tv_num_msg", result.getC().getSystemMsgNum());
                setGone("tv_num_fuli", result.getC().getWelfareNum().equals("0"));
                setGone("tv_num_fanli", result.getC().getRebateNum().equals("0"));
                setGone("tv_num_msg", result.getC().getSystemMsgNum().equals("0"));
            }

            @Override
            public void onError(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // If v matches no tab, index stays 0 and the welfare tab is chosen.
        int index = 0;
        for (int i = 0; i < tabViews.size(); i++) {
            if (v == tabViews.get(i)) {
                index = i;
                break;
            }
        }
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        tabViews.get(0).setSelected(currentTab == 0);
        tabViews.get(1).setSelected(currentTab == 1);
        tabViews.get(2).setSelected(currentTab == 2);
        tabViews.get(3).setSelected(currentTab == 3);
        tabViews.get(4).setSelected(currentTab == 4);
        container.removeAllViews();
        // Welfare and rebate panels are rebuilt on every visit, so they start fresh. Message and
        // deal panels are created once and reused, and the account panel is always the one built
        // in initView.
        switch (currentTab) {
            case 0:
                welfareView = new WelfareWindow((Activity) context, dataChangeListener);
                container.addView(welfareView.getContentView());
                break;
            case 1:
                rebateView = new RebateView((Activity) context, dataChangeListener);
                container.addView(rebateView.getContentView());
                break;
            case 2:
                if (messageView == null) {
                    messageView = new MessageView((Activity) context, dataChangeListener);
                }
                container.addView(messageView.getContentView());
                break;
            case 3:
                if (dealView == null) {
                    dealView = new DealView((Activity) context, true);
                }
                container.addView(dealView.getContentView());
                break;
            case 4:
                container.addView(userView.getContentView());
                break;
        }
    }
}
