package com.common.app.calendar;

/**
 * 农历信息获取类
 * Lunar names of a year for the calendar: its sexagenary (干支) name and its zodiac animal. A year
 * is taken as a whole, so no festival is found for it and festivalCode stays 0.
 */
public class LunarCalendar {

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    /**
     * Festival of the last lookup; 0 means none.
     */
    public int festivalCode = 0;

    /**
     * The sexagenary name of the year, e.g. 1984 gives "甲子年" and 2024 gives "甲辰年".
     */
    public String getLunarInfo(int year) {
        festivalCode = 0;
        return STEMS[cycleIndex(year, 10)] + BRANCHES[cycleIndex(year, 12)] + "年";
    }

    /**
     * The zodiac animal of the year, e.g. 2024 gives "龙".
     */
    public String getExtraInfo(int year) {
        return ANIMALS[cycleIndex(year, 12)];
    }

    // Year 4 opens a cycle (甲子), so the offset from it indexes both cycles.
    private static int cycleIndex(int year, int length) {
        return ((year - 4) % length + length) % length;
    }
}
