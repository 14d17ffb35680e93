/*
 * Handles a tap on a calendar cell: it builds a zero-padded "yyyy年MM月dd日" key from the adapter's
 * year and month and the cell label, stores it as the fragment's selected day, and redraws the
 * product list and notice for that day. The key must match the adapter's notice-date strings
 * exactly, or the lookup below finds nothing. The tapped position is recorded last.
 */
package com.common.app.fragment.subscribe;

import android.view.View;
import android.widget.AdapterView;

import com.common.app.common.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    final SubscribeCalendarFragment fragment;

    CalendarItemClickListener(SubscribeCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        final StringBuffer sb = new StringBuffer();
        sb.append(this.fragment.calendarAdapter.getYearText()).append("年");
        // Months below 10 get a leading zero, e.g. month "3" with label "7.x" builds
        // "yyyy年03月07日".
        if (Integer.parseInt(this.fragment.calendarAdapter.getMonthText()) < 10) {
            sb.append("0");
        }

        sb.append(this.fragment.calendarAdapter.getMonthText()).append("月");
        // The day number is the part of the cell label before the first dot; parseInt throws on a
        // non-numeric label, and that is not caught here.
        if (Integer.parseInt(this.fragment.calendarAdapter.getDayLabel(position).split("\\.")[0]) < 10) {
            sb.append("0");
        }

        sb.append(this.fragment.calendarAdapter.getDayLabel(position).split("\\.")[0]).append("日");
        this.fragment.selectedMonth = sb.toString();
        boolean isLaterMonth = true;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
        Date todayDate = new Date();
        simpleDateFormat.format(todayDate);
        // Left at 0 when parsing fails, which makes the day count as past.
        long selectedTime = 0L;
        try {
            selectedTime = DateUtils.parse(this.fragment.selectedMonth, "yyyy年MM月dd日").getTime();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // The parsed time is midnight at the start of the selected day, so today already counts as
        // past once the day has begun.
        if (System.currentTimeMillis() > selectedTime) {
            isLaterMonth = false;
        }

        // Only days in the notice-date list have products; other days clear the list and show the
        // no-info notice with the flag false.
        if (this.fragment.calendarAdapter.getNoticeDates().contains(sb.toString())) {
            this.fragment.productAdapter.clear();
            this.fragment.updateProducts(this.fragment.productsByMonth.get(sb.toString()), isLaterMonth);

            // The label is the key after the year character plus a suffix; the flag is true only
            // for a future day whose products are not all chosen.
            this.fragment.showNotice(sb.toString().substring(sb.toString().indexOf("年") + 1, sb.toString().length()) + "申购信息",
                    (isLaterMonth) && (!this.fragment.isAllSelected(this.fragment.productsByMonth.get(sb.toString()))));
        } else {
            this.fragment.productAdapter.clear();
            this.fragment.showNotice(sb.toString().substring(sb.toString().indexOf("年") + 1, sb.toString().length()) + "暂无申购信息", false);
        }

        this.fragment.calendarAdapter.setSelectedPosition(position);
        this.fragment.selectedIndex = position;
    }
}
