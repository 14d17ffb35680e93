/*
 * Evens out cell heights across a row of the calendar grid after layout. A listener on a
 * last-column cell compares that cell's height with the six cells to its left and stretches
 * shorter ones to the tallest height seen so far. It reads the cell's position and row view from
 * tags that CalendarAdapter.getView sets, and reaches the other cells through the adapter's
 * gridView.
 */
package com.common.app.calendar;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

/**
 * 日历布局监听器，使一行中的日期格子高度一致
 */

class CalendarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    private final CalendarAdapter.CalendarViewHolder holder;

    CalendarLayoutListener(CalendarAdapter.CalendarViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {//当控件的布局或者可见性改变后执行的方法
        int position = (Integer) holder.textDay.getTag();
        // Only last-column cells (index % 7 == 6) act, so each row is handled from one cell.
        if (position > 0 && position % 7 == 6) {
            View convertView = (View) holder.textNotice.getTag();
            int h = convertView.getHeight();
            // h tracks the tallest height so far: heights 100 then 120 set both to 120, and a
            // later 100 cell is raised to 120. Both branches below apply the same rule.
            for (int i = 1; i < 7; i++) {
                // Uses the adapter position minus the offset as the grid's child index.
                View convertView2 = holder.adapter.gridView.getChildAt(position - i);
                int h2 = convertView2.getHeight();
                if (position / 7 == 3) {
                    if (h > h2) {
                        convertView2.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h));
                        convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h));
                    } else if (h < h2) {
                        convertView2.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h2));
                        convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h2));
                        h = h2;
                    }
                } else {
                    if (h > h2) {
                        convertView2.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h));
                        convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h));
                    } else if (h < h2) {
                        convertView2.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h2));
                        convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h2));
                        h = h2;
                    }
                }
            }
        }
    }
}
