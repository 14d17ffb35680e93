/*
 * Builds a fixed 42-cell month grid for a GridView. updateMonth asks CalendarHelper for the month
 * length and first weekday, then fillDayLabels fills the tail of the previous month, this month's
 * days and the start of the next. getView draws each cell: it greys days outside the month, marks
 * the selected cell, flags days found in noticeDates, and marks today while nothing is selected.
 * Each bind also registers a CalendarLayoutListener that evens out row heights through the
 * gridView field. setSelectedPosition and updateNoticeDates change state and refresh the grid.
 */
package com.common.app.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.view.gridview.MGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

/**
 * 日历适配器
 * 生成每个月日历中每一天的日期和其他信息
 */
public class CalendarAdapter extends BaseAdapter {

    public static final String TAG = "CalendarAdapter";

    Set<Long> timeSet;
    // 定义时间相关变量
    private boolean leapYear = false; //是否闰年
    private int daysInMonth = 0; //这个月有多少天
    private int leadingBlanks = 0; //这个月第一天之前的格子数
    private int prevMonthDays = 0; //上个月有多少天
    /**
     * The grid is fixed at 42 cells, 6 rows of 7, so a month that starts late in the week still
     * shows its last days. getCount returns this length. Every label ends in "." and getView
     * strips it before display.
     */
    private String[] dayLabels = new String[42];

    // 时间计算辅助类
    private CalendarHelper dateHelper = null;
    // 农历信息获取类
    private LunarCalendar lunarCalendar = null;
    // resources访问
    private Resources resources = null;
    // 日期显示的背景
    private Drawable dayBackground = null;
    // 当前显示的年、月、日
    private String displayYear = "";
    private String displayMonth = "";
    private String displayDay = "";
    // date格式化器
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    // todayIndex:若某月含今天，今天在gridview中的位置
    private int todayIndex = -1;
    private int[] dayColors = null;
    // 年信息
    private String yearText = "";
    // 月份信息
    private String monthText = "";
    // 农历信息定义
    private String lunarInfo = "";
    // 节日信息定义
    private String festival = "";
    private String extraInfo = "";
    private String todayText = "";
    // 今天年月日
    private String todayYear = "";
    private String todayMonth = "";
    private String todayDay = "";
    /**
     * Notice keys have the form year + "年" + two-digit month + "月" + two-digit day + "日", and are
     * matched by string equality against the key getView builds for each in-month cell.
     */
    public ArrayList<String> noticeDates = new ArrayList<String>();
    private int pendingSelection = -1;
    // 当前选中时间
    private String selectedDate = "";
    /**
     * Grid index of the chosen cell; -1 means none, and only then does today's cell get the
     * selected marker.
     */
    int selectedPosition = -1;
    private Context context;
    MGridView gridView;

    /**
     * Today uses the unpadded "yyyy-M-d" pattern, so month 3 day 5 split into "3" and "5", which
     * matches the String.valueOf comparison in fillDayLabels.
     */
    public CalendarAdapter() {
        //取得今天的日期
        todayText = dateFormat.format(new Date());

        todayYear = todayText.split("-")[0];
        todayMonth = todayText.split("-")[1];
        todayDay = todayText.split("-")[2];
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public ArrayList<String> getNoticeDates() {
        return noticeDates;
    }

    public void setNoticeDates(ArrayList<String> noticeDates) {
        this.noticeDates = noticeDates;
    }

    /**
     * The helpers are created before updateMonth, which calls into both.
     */
    public CalendarAdapter(Context context, Resources rs, int year, int month, int day) {
        this();
        this.context = context;
        this.dateHelper = new CalendarHelper();
        this.lunarCalendar = new LunarCalendar();
        this.resources = rs;

        displayYear = String.valueOf(year);
        displayMonth = String.valueOf(month);
        displayDay = String.valueOf(day);

        // 更新日历信息
        updateMonth(Integer.parseInt(displayYear), Integer.parseInt(displayMonth));
    }

    /**
     * Turns month_c + jumpMonth into a month from 1 to 12 and a shifted year. The day is kept as
     * day_c without checking that it fits the new month.
     */
    public CalendarAdapter(Context context, MGridView gridview, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        this();
        this.gridView = gridview;
        this.context = context;
        this.dateHelper = new CalendarHelper();
        this.lunarCalendar = new LunarCalendar();
        this.resources = rs;

        // 根据传进来的参数计算年月
        int stepYear = year_c + jumpYear;
        int stepMonth = month_c + jumpMonth;
        // Positive sums divide by 12, and an exact multiple of 12 means December of the year
        // before the quotient. So 14 gives month 2 of the next year, 12 gives December of the same
        // year, and 24 gives December one year on.
        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                stepYear = year_c + jumpYear + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = year_c + jumpYear + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            // Non-positive sums step back a year and add 12, with Java's truncating division: 0
            // gives December of the previous year, -1 gives November of the previous year, and -12
            // (where -12/12 is -1) gives December two years back.
            stepYear = year_c + jumpYear - 1 + stepMonth / 12;
            stepMonth = stepMonth % 12 + 12;
            if (stepMonth % 12 == 0) {
            }
        }
        displayYear = String.valueOf(stepYear);
        displayMonth = String.valueOf(stepMonth);
        displayDay = String.valueOf(day_c);

        // 更新日历信息
        updateMonth(Integer.parseInt(displayYear), Integer.parseInt(displayMonth));
    }

    @Override
    public int getCount() {
        // Always 42, the fixed grid size, regardless of month length.
        return dayLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CalendarViewHolder holder;
        if (convertView == null) {
            holder = new CalendarViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_subscribecalendar_item, null);
            holder.textDay = (TextView) convertView.findViewById(R.id.text_subscribe_hasnewtime);
            holder.textNotice = (TextView) convertView.findViewById(R.id.text_subscribe_hasnewnotice);
            holder.imageNotice = (ImageView) convertView.findViewById(R.id.img_subscribe_hasnew_notice);
            convertView.setTag(holder);
        } else {
            holder = (CalendarViewHolder) convertView.getTag();
        }

        // 由于gridview做了优化，holder可能是重用的，所里把要改变的属性全部再写一次
        holder.textDay.setTag(position);
        holder.textNotice.setTag(convertView);
        //添加到当前的日期框中，去掉最后的.号
        holder.textDay.setText(dayLabels[position].replace(".", ""));
        holder.textDay.setTextColor(Color.GRAY);
        holder.textNotice.setVisibility(View.INVISIBLE);
        if (position < daysInMonth + leadingBlanks && position >= leadingBlanks) {
            holder.textDay.setTextColor(resources.getColor(R.color.deepblack_textcolor));
            dayBackground = new ColorDrawable(Color.rgb(0x17, 0x7e, 0xd6));
            if (position % 7 == 0 || position % 7 == 6) {
                holder.textDay.setTextColor(resources.getColor(R.color.deepblack_textcolor));
                dayBackground = new ColorDrawable(Color.rgb(0x17, 0x7e, 0xd6));
            }
        }

        // 上个月的日期
        if (position < leadingBlanks) {
            if (position == selectedPosition) {
                holder.imageNotice.setImageResource(R.drawable.img_subscribe_newbeselected);
                holder.imageNotice.setVisibility(View.VISIBLE);
                holder.textDay.setTextColor(resources.getColor(R.color.white));
            } else {
                holder.imageNotice.setVisibility(View.INVISIBLE);
                holder.textDay.setTextColor(Color.GRAY);
            }
        } else if (position < daysInMonth + leadingBlanks) {
            // Builds this cell's notice key with zero-padded month and day: month 3 day 5 gives
            // yearText + "年03月05日".
            StringBuffer s = new StringBuffer();
            s.append(getYearText());
            s.append("年");
            if (Integer.parseInt(getMonthText()) < 10) {
                s.append("0");
            }
            s.append(getMonthText());
            s.append("月");
            if (Integer.parseInt(dayLabels[position].replace(".", "")) < 10) {
                s.append("0");
            }
            s.append(dayLabels[position].replace(".", ""));
            s.append("日");
            // A selected day shows the selected marker with white text, plus the notice label if
            // the day has notices.
            if (position == selectedPosition) {
                holder.imageNotice.setImageResource(R.drawable.img_subscribe_newbeselected);
                holder.imageNotice.setVisibility(View.VISIBLE);
                holder.textDay.setTextColor(resources.getColor(R.color.white));
                if (noticeDates.contains(s.toString())) {
                    holder.textNotice.setVisibility(View.VISIBLE);
                }
            } else {
                // Unselected days with notices show the notice icon and label; the rest hide the
                // icon and keep dark text.
                if (noticeDates.contains(s.toString()) && position != selectedPosition) {
                    holder.imageNotice.setImageResource(R.drawable.img_subscribe_hasnew);
                    holder.imageNotice.setVisibility(View.VISIBLE);
                    holder.textNotice.setVisibility(View.VISIBLE);
                    Log.e("tag", "convertView.getHeight()====" + convertView.getHeight());
                } else {
                    holder.imageNotice.setVisibility(View.INVISIBLE);
                    holder.textDay.setTextColor(resources.getColor(R.color.deepblack_textcolor));
                }
            }
        } else if (position >= daysInMonth + leadingBlanks) {
            if (position == selectedPosition) {
                holder.imageNotice.setImageResource(R.drawable.img_subscribe_newbeselected);
                holder.imageNotice.setVisibility(View.VISIBLE);
                holder.textDay.setTextColor(resources.getColor(R.color.white));
            } else {
                holder.imageNotice.setVisibility(View.INVISIBLE);
                holder.textDay.setTextColor(Color.GRAY);
            }
        }
        // Today is marked only while selectedPosition is -1; once any cell is selected, today
        // draws as an ordinary cell.
        if (todayIndex == position && selectedPosition == -1) {
            holder.imageNotice.setImageResource(R.drawable.img_subscribe_newbeselected);
            holder.imageNotice.setVisibility(View.VISIBLE);
            holder.textDay.setTextColor(resources.getColor(R.color.white));
        } else if (todayIndex == position && selectedPosition == -2) {
        }
        // Adds a layout listener on the notice label at every bind, so row heights are rechecked
        // after each layout.
        holder.attachLayoutListener();
        return convertView;
    }


    //******************************************************************
    //                             子方法
    //******************************************************************

    public void onDateSelected(int year, int month, int day) {

    }

    class CalendarViewHolder {
        // 外部适配器，供布局监听器访问gridView
        final CalendarAdapter adapter = CalendarAdapter.this;
        ImageView imageNotice;
        TextView textNotice;
        TextView textDay;

        public void attachLayoutListener() {
            textNotice.getViewTreeObserver().addOnGlobalLayoutListener(new CalendarLayoutListener(this));
        }
    }


    /**
     * 设置选中的位置并刷新
     */
    public void setSelectedPosition(int selectedPosition) {
        // Rebinds the visible cells so the selected marker moves.
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    public void updateNoticeDates(ArrayList<String> noticeDates2) {
        // Stores the caller's list itself rather than a copy, and refreshes the grid.
        this.noticeDates = noticeDates2;
        this.notifyDataSetChanged();
    }


    /**
     * 设定当前的年，月，得到这个月有多少天，第一天星期几
     */
    public void updateMonth(int year, int month) {
        // The leap flag must be set before any month length is asked for. For January, month - 1
        // is 0, which CalendarHelper's switch does not match. The helper then returns the length
        // stored by its previous call, which is 31 from January itself and matches December.
        leapYear = dateHelper.isLeapYear(year);
        daysInMonth = dateHelper.getDaysInMonth(leapYear, month);
        leadingBlanks = dateHelper.getFirstWeekday(year, month) ;
        prevMonthDays = dateHelper.getDaysInMonth(leapYear, month - 1);
        Log.d("DAY", leapYear + " ======  " + daysInMonth + "  ============  " + leadingBlanks + "  =========   " + prevMonthDays);
        // 更新日历模型
        fillDayLabels(year, month);
    }

    /**
     * 为每月的每一天填充数据
     *
     * @param year  年
     * @param month 月
     */
    private void fillDayLabels(int year, int month) {

        int monthblankDay = 1;
        for (int j = 0; j < dayLabels.length; j++) {
            //第一天之前的格子显示上个月的日期
            if (j < leadingBlanks) {
                // Previous-month cells count up to prevMonthDays: with 30 days and 3 blanks they
                // read 28, 29, 30.
                int startDay = prevMonthDays - leadingBlanks + 1;
                dayLabels[j] = String.valueOf(startDay + j) + ".";
            } else if (j < daysInMonth + leadingBlanks) {
                //取当月的日期
                String day = String.valueOf(j - leadingBlanks + 1);
                //显示从1-31日
                dayLabels[j] = String.valueOf(j - leadingBlanks + 1) + ".";
                //假如这个格子是今天，就把这个格子的位置存起来
                if (todayYear.equals(String.valueOf(year)) && todayMonth.equals(String.valueOf(month)) && todayDay.equals(day)) {
                    // 某月含今天，标记今天在gridview中的位置
                    todayIndex = j;
                }
                // 得到当前日期的年、月
                setYearText(String.valueOf(year));
                setMonthText(String.valueOf(month));
                //设置农历信息
                setLunarInfo(lunarCalendar.getLunarInfo(year));
                //设置节日信息
                setFestival(lunarCalendar.festivalCode == 0 ? "" : String.valueOf(lunarCalendar.festivalCode));
                setExtraInfo(lunarCalendar.getExtraInfo(year));
            } else {
                //当月之后的格子显示下个月的日期
                dayLabels[j] = String.valueOf(monthblankDay) + ".";
                monthblankDay++;
            }

        }
        // Joins all labels with ":" for the debug log only.
        String dayNumbers = "";
        for (int k = 0; k < dayLabels.length; k++) {
            dayNumbers += dayLabels[k] + ":";
        }
        Log.d("DAYNUMBER", dayNumbers);
    }

    public String getDayLabel(int i) {
        return dayLabels[i];
    }

    public int getFirstRowEnd() {
        // Index one row below day 1, which is the cell holding day 8: 3 leading blanks give 10.
        return leadingBlanks + 7;
    }

    public int getLastDayIndex() {
        // Index one row below the month's last day, leadingBlanks + daysInMonth - 1 + 7: 3 blanks
        // and 31 days give 40.
        return leadingBlanks + daysInMonth + 7 - 1;
    }

    public String getYearText() {
        return yearText;
    }

    public void setYearText(String yearText) {
        this.yearText = yearText;
    }

    public String getMonthText() {
        return monthText;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public String getLunarInfo() {
        return lunarInfo;
    }

    public void setLunarInfo(String lunarInfo) {
        this.lunarInfo = lunarInfo;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getLeadingBlanks() {
        // Number of previous-month cells before day 1, which equals the first weekday with Sunday
        // as 0.
        return leadingBlanks;
    }
}
