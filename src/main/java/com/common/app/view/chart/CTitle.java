package com.common.app.view.chart;

import android.graphics.Paint;

/**
 * One axis label of a chart: its text, an optional percent text drawn on the right, the paint to
 * draw them with, and whether its grid line is dashed. TitleValueEntity is the same label under
 * the name the charts use.
 */
public class CTitle {

    private String title;
    private String percent;
    private Paint fontPaint;
    private boolean isDash;

    public CTitle() {
    }

    public CTitle(String title, String percent, Paint fontPaint) {
        this.title = title;
        this.percent = percent;
        this.fontPaint = fontPaint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public Paint getFontPaint() {
        return fontPaint;
    }

    public void setFontPaint(Paint fontPaint) {
        this.fontPaint = fontPaint;
    }

    public boolean isDash() {
        return isDash;
    }

    public void setIsDash(boolean isDash) {
        this.isDash = isDash;
    }
}
