package com.common.app.view.chart;

import android.graphics.PointF;

/**
 * A chart view that remembers the last point the user touched.
 */
public interface IChart {

    PointF getTouchPoint();
}
