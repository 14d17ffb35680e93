package com.common.app.fragment.subscribe;

import android.view.View;
import android.widget.AdapterView;

import com.common.app.common.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    final SubscribeCalendarFragment fragment;

    CalendarItemClickListener(SubscribeCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Builds the key "yyyy年MM月dd日" used by the marked dates and productsByMonth. Days are
        // counted from the shown month's 1st, so the grey cells of the months before and after get
        // their own month: year Y, month 3, day 7 give "Y年03月07日".
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(Integer.parseInt(this.fragment.calendarAdapter.getYearText()),
                Integer.parseInt(this.fragment.calendarAdapter.getMonthText()) - 1,
                position - this.fragment.calendarAdapter.getLeadingBlanks() + 1);
        final StringBuffer sb = new StringBuffer(new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime()));
        this.fragment.selectedMonth = sb.toString();
        boolean isLaterMonth = true;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
        Date todayDate = new Date();
        simpleDateFormat.format(todayDate);
        // If parsing fails, selectedTime stays 0, so the day counts as past.
        long selectedTime = 0L;
        try {
            selectedTime = DateUtils.parse(this.fragment.selectedMonth, "yyyy年MM月dd日").getTime();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // A day whose parsed time is not after now counts as past and never offers notify-all.
        if (System.currentTimeMillis() > selectedTime) {
            isLaterMonth = false;
        }

        if (this.fragment.calendarAdapter.getNoticeDates().contains(sb.toString())) {
            this.fragment.productAdapter.clear();
            this.fragment.updateProducts(this.fragment.productsByMonth.get(sb.toString()), isLaterMonth);

            // The notice drops the year and everything before it: "Y年03月07日" shows as
            // "03月07日申购信息".
            this.fragment.showNotice(sb.toString().substring(sb.toString().indexOf("年") + 1, sb.toString().length()) + "申购信息",
                    (isLaterMonth) && (!this.fragment.isAllSelected(this.fragment.productsByMonth.get(sb.toString()))));
        } else {
            this.fragment.productAdapter.clear();
            this.fragment.showNotice(sb.toString().substring(sb.toString().indexOf("年") + 1, sb.toString().length()) + "暂无申购信息", false);
        }

        // The selection is stored after the list is refreshed. selectedIndex is the day's place in
        // its own month's grid (the tapped position unless a grey cell was tapped), where a later
        // month change selects it again.
        this.fragment.calendarAdapter.setSelectedPosition(position);
        int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        day.set(Calendar.DAY_OF_MONTH, 1);
        this.fragment.selectedIndex = day.get(Calendar.DAY_OF_WEEK) - 1 + dayOfMonth - 1;
    }
}
