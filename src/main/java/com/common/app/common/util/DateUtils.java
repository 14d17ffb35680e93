package com.common.app.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts. Methods taking a long without a pattern take Unix seconds, as the server sends
 * them; format(long, String) takes milliseconds.
 */
public class DateUtils {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    /** e.g. "2015-12-16". */
    public static String formatDate(long seconds) {
        return format(seconds * 1000L, "yyyy-MM-dd");
    }

    /** e.g. "14:05". */
    public static String formatTime(long seconds) {
        return format(seconds * 1000L, "HH:mm");
    }

    /** As formatTime(long); text that is not a number is returned as it is. */
    public static String formatTime(String seconds) {
        try {
            return formatTime(Long.parseLong(seconds.trim()));
        } catch (RuntimeException e) {
            return seconds;
        }
    }

    /** e.g. "12月16日". */
    public static String formatTimeDetail(long seconds) {
        return format(seconds * 1000L, "MM月dd日");
    }

    /** e.g. "星期三". */
    public static String formatWeekDay(long seconds) {
        return format(seconds * 1000L, "EEEE");
    }

    /** e.g. "2015年12月16日", the form the subscription calendar keys its days by. */
    public static String getShortDateJustMD(long seconds) {
        return format(seconds * 1000L, "yyyy年MM月dd日");
    }
}
