package com.common.app.view.chart;

/**
 * One K-line candle as getCollectionKLine.php sends it (time, open, close, high, low, last = the
 * previous close, count, money). A point of a moving-average line uses only maValue.
 */
public class StickData {

    private String time;
    private double open;
    private double close;
    private double high;
    private double low;
    private double last;
    private long count;
    private double money;
    private double maValue;

    public StickData() {
    }

    public StickData(double maValue) {
        this.maValue = maValue;
    }

    public String getTime() {
        return time;
    }

    public double getOpen() {
        return open;
    }

    public double getClose() {
        return close;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getLast() {
        return last;
    }

    public long getCount() {
        return count;
    }

    public double getMoney() {
        return money;
    }

    public double getMaValue() {
        return maValue;
    }
}
