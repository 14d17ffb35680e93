package com.common.app.view.chart;

import java.util.List;

/**
 * One line of a chart (a moving average, for example): its points, colour and title. A line is
 * drawn unless it is switched off with setDisplay(false).
 */
public class LineEntity<T> {

    private List<T> lineData;
    private String title;
    private int lineColor;
    private boolean display = true;

    public List<T> getLineData() {
        return lineData;
    }

    public void setLineData(List<T> lineData) {
        this.lineData = lineData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
