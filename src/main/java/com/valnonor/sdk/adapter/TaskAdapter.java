/*
 * Shows welfare tasks in the shared text row: the title, the subtitle and a label in tv_note.
 */
package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.WelfareResult;

public class TaskAdapter extends AccountItem<WelfareResult.Task> {
    @Override
    protected String getLayoutName() {
        return "valnonor_item_text";
    }

    @Override
    protected void bind(View row, WelfareResult.Task item) {
        setText(row, "tv_title", item.getTitle());
        setText(row, "tv_desc", item.getSubTit());
        // Only status 1 shows the label; every other status writes an empty string, so a recycled
        // row loses an old label.
        setText(row, "tv_note", item.getStatus() == 1 ? "领取" : "");
    }
}
