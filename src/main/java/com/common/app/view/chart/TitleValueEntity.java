package com.common.app.view.chart;

import android.graphics.Paint;

/**
 * Axis label of the charts; all its state lives in CTitle.
 */
public class TitleValueEntity extends CTitle {

    public TitleValueEntity() {
        super();
    }

    public TitleValueEntity(String title, Paint fontPaint) {
        super(title, null, fontPaint);
    }

    public TitleValueEntity(String title, String percent, Paint fontPaint) {
        super(title, percent, fontPaint);
    }
}
