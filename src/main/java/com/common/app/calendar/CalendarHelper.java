/*
 * Answers calendar questions for CalendarAdapter: whether a year is a leap year, how long a month
 * is, and the weekday of a month's first day with Sunday as 0.
 */
package com.common.app.calendar;

import java.util.Calendar;

/**
 * 计算日历时间的辅助类
 */
public class CalendarHelper {
    private int daysInMonth = 0;
    private int firstWeekday = 0;

    public boolean isLeapYear(int year) {
        boolean leapYear = false;
        // A year is a leap year if it is divisible by 400, or by 4 but not by 100.
        if (((year % 100 == 0) && (year % 400 == 0)) || ((year % 100 != 0) && (year % 4 == 0))) {
            leapYear = true;
        }
        return leapYear;
    }

    /**
     * The result is kept in a field, so a month outside 1 to 12 returns the previous call's
     * result, or 0 if there has been none.
     */
    public int getDaysInMonth(boolean isLeapYear, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
            case 2:
                if (isLeapYear) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                break;
            default:
                break;
        }
        return daysInMonth;
    }

    //获取当月的第一天是星期几(星期日为0)
    public int getFirstWeekday(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. DAY_OF_WEEK runs from 1 (Sunday) to 7,
        // so subtracting 1 gives 0 to 6.
        calendar.set(year, month - 1, 1);
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return firstWeekday;
    }


}
