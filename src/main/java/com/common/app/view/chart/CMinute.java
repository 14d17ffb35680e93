package com.common.app.view.chart;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One minute of the time-share chart as getCollectionTrend.php sends it: time in epoch seconds,
 * price, rate (change in percent), count, money and the average price so far.
 */
public class CMinute implements Cloneable {

    private long time;
    private double price;
    private double rate;
    private long count;
    private double money;
    private double average;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The minute as "HH:mm" in the device's time zone, the same clock the chart lays minutes out
     * by.
     */
    public String getTimeStr() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time * 1000L));
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getRate() {
        return rate;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cloneable is implemented, so this does not happen.
            throw new AssertionError(e);
        }
    }
}
