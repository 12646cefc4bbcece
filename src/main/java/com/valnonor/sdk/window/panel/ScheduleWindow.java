/*
 * Shows a paged schedule list under two tabs. Pages come from the API client and go into a
 * load-more adapter. The constructor must call initList before selecting the first tab, because
 * selectTab clears the adapter that initList creates. A tab switch resets the page to 1, clears
 * the rows and loads again. A successful load pairs entries two per row, replaces or appends the
 * rows depending on the page, advances the page, and tells the adapter whether more pages remain.
 */
package com.valnonor.sdk.window.panel;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.valnonor.sdk.adapter.ScheduleAdapter;
import com.valnonor.sdk.domain.ScheduleBean;
import com.valnonor.sdk.domain.ScheduleResult;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class ScheduleWindow extends BaseView {
    public ScheduleAdapter scheduleAdapter;
    /**
     * Next page to request. It starts at 1 and grows only after a successful load, so a failed
     * page is requested again on the next load-more.
     */
    public int page = 1;
    public boolean tab1Selected = true;

    public ScheduleWindow(Activity activity) {
        super(activity);
        initList();
        setClickListeners(v -> selectTab(v), "tv1", "tv2");
        selectTab(findView("tv1"));
    }

    public final void selectTab(View v) {
        // Any view other than tv1 counts as the second tab.
        tab1Selected = v == findView("tv1");
        findView("tv1").setSelected(tab1Selected);
        findView("tv2").setSelected(!tab1Selected);
        page = 1;
        scheduleAdapter.setData(null);
        loadSchedules();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_winview_server";
    }

    public final void loadSchedules() {
        // The tab becomes the second argument: 1 for the first tab, 0 for the second.
        ApiClient.getInstance().getScheduleList(page, tab1Selected ? 1 : 0, new ApiCallback<ScheduleResult>() {
            @Override
            public void onSuccess(ScheduleResult data) {
                List<ScheduleBean> list = new ArrayList<>();
                if (!data.getData().isEmpty()) {
                    // Two schedule entries per row
                    for (int i = 0; i < data.getData().size(); i += 2) {
                        // For example, five entries give the rows (0,1), (2,3) and (4,null). A
                        // null partner entry also leaves its row half-filled.
                        if (data.getData().size() > i + 1 && data.getData().get(i + 1) != null) {
                            list.add(new ScheduleBean(data.getData().get(i), data.getData().get(i + 1)));
                        } else {
                            list.add(new ScheduleBean(data.getData().get(i), null));
                        }
                    }
                }
                // The page is read here before it is incremented, so page 1 replaces the rows and
                // later pages append to them.
                if (page == 1) {
                    scheduleAdapter.setData(list);
                } else {
                    scheduleAdapter.addData(list);
                }
                page++;
                // Once the current page reaches the last page, load-more ends; otherwise it stays
                // ready for the next page.
                if (data.getCurrent_page() >= data.getLast_page()) {
                    scheduleAdapter.loadMoreEnd();
                } else {
                    scheduleAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Exception e) {
                ScheduleWindow.this.showError(e);
                scheduleAdapter.loadMoreFail();
            }
        });
    }

    public final void initList() {
        ListView lv = findView("lv");
        lv.setAdapter(scheduleAdapter = new ScheduleAdapter());
        scheduleAdapter.bindLoadMore(lv, () -> loadSchedules());
    }
}
