/*
 * Shows welfare tasks grouped into type tabs, with a balance label and a button that asks before
 * opening a launcher page. The constructor sets up the list and its item clicks, then fetches task
 * types. Only when that reply's status is "1" are the tabs built, attached and wired, and the
 * first task list requested. loadTasks reads typeTabs, so it must not run before the types arrive.
 * The inner TypeTabs class holds the type data and one inflated text view per type, and switches
 * the selection from one tab to another.
 */
package com.valnonor.sdk.window.panel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.AccountItem;
import com.valnonor.sdk.adapter.TaskAdapter;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.TaskTypeResult;
import com.valnonor.sdk.domain.WelfareResult;
import com.valnonor.sdk.ui.AlertBuilder;
import com.valnonor.sdk.ui.AlertDialog;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Launcher;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class WelfareWindow extends BaseView {
    public TypeTabs typeTabs;
    public LinearLayout typeContainer;
    public TaskAdapter taskAdapter;
    /**
     * An index into typeTabs, not a type value. It starts at 0, so the first request uses the
     * first tab.
     */
    public int selectedType = 0;
    public OnDataChangeListener dataChangeListener;

    public WelfareWindow(Activity activity, OnDataChangeListener dataChangeListener) {
        super(activity);
        this.dataChangeListener = dataChangeListener;

        // Confirming opens a launcher page; this listener adds no action for the negative button.
        findView("tv_get").setOnClickListener(v -> new AlertBuilder(activity).setMessage("是否要返回示例平台进行领取奖励").setTitle("").setPositiveText("是").setNegativeText("否").setOnConfirmListener(new AlertDialog.ButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog, View v) {
                Launcher.openPage(activity, 12);
            }
        }).show());
        typeContainer = findView("lin_type");
        taskAdapter = new TaskAdapter();
        ListView listView = findView("lv");
        // Clicks are handled through the adapter's own listener rather than the ListView's.
        taskAdapter.setOnItemClickListener(new AccountItem.OnItemClickListener() {
            @Override
            public void onItemClick(AccountItem adapter, View v, int position) {
                // Status 1 offers the same confirm dialog as the get button. Any other status
                // opens a page only when the subtitle matches this exact text, and otherwise does
                // nothing.
                if (taskAdapter.getItem(position).getStatus() == 1) {
                    new AlertBuilder(activity).setMessage("是否要返回示例平台进行领取奖励").setPositiveText("是").setNegativeText("否").setOnConfirmListener(new AlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog, View v) {
                            Launcher.openPage(activity, 12);
                        }
                    }).show();
                } else {
                    if (taskAdapter.getItem(position).getSubTit().equals("盒子内游戏详情页参与")) {
                        Launcher.openPage(activity, 6);
                    }
                }
            }
        });
        listView.setAdapter(taskAdapter);

        loadTaskTypes();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_welfare_view";
    }

    public final void loadTasks() {
        // Needs typeTabs, which exists only after loadTaskTypes succeeds, and sends the type value
        // of the tab at selectedType.
        ApiClient.getInstance().getWelfareTasks(typeTabs.getTypeData(selectedType).getType(), new ApiCallback<WelfareResult>() {
            @Override
            public void onSuccess(WelfareResult data) {
                // The balance row is hidden when the key text equals the zero-balance string and
                // shown otherwise; the same text fills the label.
                findView("flb_lin").setVisibility(data.getC().getKey().equals("0福利币") ? View.GONE : View.VISIBLE);
                setText("tv_flb", data.getC().getKey());
                // Replaces the whole list each time, so switching tabs never mixes tasks from
                // different types.
                taskAdapter.setData(data.getC().getTaskList());
            }

            @Override
            public void onError(Exception e) {
                WelfareWindow.this.showError(e);
            }
        });
    }

    public final void loadTaskTypes() {
        ApiClient.getInstance().getTaskTypes(new ApiCallback<TaskTypeResult>() {
            @Override
            public void onSuccess(TaskTypeResult data) {
                // Field a acts as the success flag. Any other value shows field b as a toast and
                // builds no tabs.
                if (data.getA().equals("1")) {
                    typeTabs = new TypeTabs(data.getC(), activity);
                    for (int i = 0; i < data.getC().size(); i++) {
                        TextView tabView = typeTabs.getTabView(i);
                        typeContainer.addView(tabView);
                        // The cast works because adding the tab to the LinearLayout container
                        // gives it LinearLayout params, which the margin change below then uses.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // A 12dp left margin is converted to pixels for this screen's density.
                        lp.leftMargin = Launcher.dp2px(activity, 12.0F);
                        tabView.setLayoutParams(lp);
                        // Runs on every pass, so the tabs added so far show the first one
                        // selected.
                        typeTabs.selectTab(0);
                        // A per-iteration copy, so each tab's listener reports its own index.
                        final int index = i;
                        tabView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The index is set before loading, because loadTasks reads
                                // selectedType to choose the type.
                                selectedType = index;
                                typeTabs.selectTab(index);
                                loadTasks();
                            }
                        });
                    }
                    loadTasks();
                } else {
                    Toast.makeText(activity, data.getB(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                WelfareWindow.this.showError(e);
            }
        });
    }

    /**
     * Pairs each task type with an inflated tab view at the same index, so index i in one list
     * matches index i in the other.
     */
    public class TypeTabs {
        public List<TaskTypeResult.CData> typeData;
        public List<TextView> tabViews;
        public Context context;

        public TypeTabs(List<TaskTypeResult.CData> data, Context context) {
            this.typeData = data;
            this.context = context;
            buildTabs();
        }

        public final void buildTabs() {
            tabViews = new ArrayList<>();
            for (int i = 0; i < typeData.size(); i++) {
                // Inflated without a parent, so the tab gets its layout params only when it is
                // added to the container.
                TextView tab = (TextView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(MResource.getLayoutId(context, "valnonor_type_text"), null, false);
                tab.setText(typeData.get(i).getTitle());
                tabViews.add(tab);
            }
        }

        /**
         * Selects the tab at this index and clears the others; an index out of range leaves none
         * selected.
         */
        public void selectTab(int index) {
            for (int i = 0; i < tabViews.size(); i++) {
                tabViews.get(i).setSelected(index == i);
            }
        }

        public TextView getTabView(int index) {
            return tabViews.get(index);
        }

        public TaskTypeResult.CData getTypeData(int index) {
            return typeData.get(index);
        }
    }
}
