/*
 * Shows each ScheduleBean as two text cells, tv_left and tv_right, in the valnonor_item_schedule
 * layout.
 */
package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.ScheduleBean;
import com.valnonor.sdk.domain.ScheduleResult;

/**
 * Rows of two schedule entries side by side.
 */
public class ScheduleAdapter extends AccountItem<ScheduleBean> {
    @Override
    protected String getLayoutName() {
        return "valnonor_item_schedule";
    }

    @Override
    protected void bind(View row, ScheduleBean item) {
        setText(row, "tv_left", describe(item.left));
        setText(row, "tv_right", describe(item.right));
    }

    private static String describe(ScheduleResult.Data entry) {
        // A null entry, such as the empty right half of an odd last row, gives an empty string so
        // a recycled cell is cleared; otherwise name and time go on two lines.
        return entry == null ? "" : entry.getName() + "\n" + entry.getTime();
    }
}
