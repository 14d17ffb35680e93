package com.common.app.view.chart;

/**
 * The "param" block of getCollectionTrend.php: the trading sessions as "HH:mm-HH:mm|HH:mm-HH:mm"
 * (or one "HH:mm-HH:mm"), the previous close, and the time the data runs to, in epoch seconds.
 */
public class FenshiParam {

    private String duration;
    private double last;
    private long until;

    public String getDuration() {
        return duration;
    }

    public double getLast() {
        return last;
    }

    public long getUntil() {
        return until;
    }
}
