/*
 * Draws a fund-flow line chart from the CpFundFlow records passed to setFlows. Each draw lays out
 * a legend strip on top, then a framed plot with a dashed zero line across its middle. One
 * polyline per order-size series is scaled against the largest magnitude across all series, and
 * the chart ends with the scale values inside the frame and the first and last times below it.
 * Series indices 0 to 3 tie NAMES, COLORS and value together, so the three must stay in the same
 * order.
 */
package com.common.app.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.common.app.entity.hq.CpFundFlow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fund-flow chart of one product: the net flow of super, big, middle and small orders over the
 * day as four lines around a zero line, with a legend on top, the largest magnitude as the y
 * scale and the first and last times below.
 */
public class CFlowChart extends View {

    static final String[] NAMES = {"超大单", "大单", "中单", "小单"};
    private static final int[] COLORS = {Color.parseColor("#c62828"), Color.parseColor("#ecc336"),
            Color.parseColor("#687cd5"), Color.parseColor("#3b7f19")};

    /**
     * Never null: setFlows replaces null with an empty list, and onDraw relies on that when it
     * calls isEmpty and size.
     */
    private List<CpFundFlow> flows = new ArrayList<>();
    private final float density;

    public CFlowChart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public CFlowChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show on the
     * next draw.
     */
    public void setFlows(List<CpFundFlow> flows) {
        this.flows = flows == null ? new ArrayList<CpFundFlow>() : flows;
    }

    /**
     * Maps a series index to its field. Index 0 is super, 1 big and 2 middle; any other index
     * falls through to the small-order flow.
     */
    static long value(CpFundFlow flow, int series) {
        switch (series) {
            case 0:
                return flow.getFlow_super();
            case 1:
                return flow.getFlow_big();
            case 2:
                return flow.getFlow_middle();
            default:
                return flow.getFlow_small();
        }
    }

    /** The largest magnitude of any series, at least 1, so the scale never divides by zero. */
    static long maxMagnitude(List<CpFundFlow> flows) {
        long max = 1;
        for (CpFundFlow flow : flows) {
            for (int s = 0; s < NAMES.length; s++) {
                max = Math.max(max, Math.abs(value(flow, s)));
            }
        }
        return max;
    }

    /** Values of 10000 or more in units of 万 with two decimals, e.g. 123456 gives "12.35万". */
    static String formatFlow(long value) {
        // Magnitudes below 10000 print as the raw number, so -9999 gives "-9999" while -25000
        // becomes "-2.50万" after rounding half up to two places.
        if (Math.abs(value) < 10000) {
            return String.valueOf(value);
        }
        return new BigDecimal(value).divide(new BigDecimal(10000), 2, BigDecimal.ROUND_HALF_UP).toPlainString() + "万";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 11 * density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#666666"));

        // The plot sits 2 px inside the padding. It keeps two text sizes above it for the legend
        // and 1.6 text sizes below it for the time labels.
        float left = getPaddingLeft() + 2;
        float right = getWidth() - getPaddingRight() - 2;
        float top = getPaddingTop() + textSize * 2;
        float bottom = getHeight() - getPaddingBottom() - textSize * 1.6f;
        // A view too small to hold a plot after these reservations draws nothing, not even the
        // legend.
        if (right <= left || bottom <= top) {
            return;
        }

        // Legend
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        float x = left;
        // Each legend entry is a colour square one text size wide, then its label starting 1.3
        // text sizes from the square's left, then one text size of space before the next entry.
        for (int s = 0; s < NAMES.length; s++) {
            fill.setColor(COLORS[s]);
            canvas.drawRect(x, getPaddingTop() + textSize * 0.4f, x + textSize, getPaddingTop() + textSize * 1.4f, fill);
            x += textSize * 1.3f;
            canvas.drawText(NAMES[s], x, getPaddingTop() + textSize * 1.3f, textPaint);
            x += textPaint.measureText(NAMES[s]) + textSize;
        }

        // Frame and dashed zero line
        Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.parseColor("#c6c6c6"));
        gridPaint.setStrokeWidth(2);
        canvas.drawRect(left, top, right, bottom, gridPaint);
        float zeroY = (top + bottom) / 2f;
        // The frame is already drawn before the dash effect is set, so only the zero line comes
        // out dashed, 8 px on and 8 px off.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
        Path zeroLine = new Path();
        zeroLine.moveTo(left, zeroY);
        zeroLine.lineTo(right, zeroY);
        canvas.drawPath(zeroLine, gridPaint);

        if (flows.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("暂无数据", (left + right) / 2f, zeroY - textSize / 2f, textPaint);
            return;
        }

        long max = maxMagnitude(flows);
        float half = (bottom - top) / 2f;
        // Points spread evenly across the plot width: 5 records on a 400 px plot give a step of
        // 100 px. A single record gets step 0 and sits at the left edge.
        float step = flows.size() > 1 ? (right - left) / (flows.size() - 1) : 0;
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        for (int s = 0; s < NAMES.length; s++) {
            Path path = new Path();
            for (int i = 0; i < flows.size(); i++) {
                float px = left + i * step;
                // The largest magnitude maps to half the plot height. With max 50000, a value of
                // 25000 sits a quarter of the plot height above the zero line, and -50000 touches
                // the bottom edge.
                float py = zeroY - (float) value(flows.get(i), s) / max * half;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            linePaint.setColor(COLORS[s]);
            canvas.drawPath(path, linePaint);
        }

        // Scale and times
        canvas.drawText(formatFlow(max), left + 4, top + textSize, textPaint);
        canvas.drawText("0", left + 4, zeroY - 4, textPaint);
        canvas.drawText(formatFlow(-max), left + 4, bottom - 4, textPaint);
        // Times are epoch seconds, hence the multiplication by 1000. They format as hours and
        // minutes in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        float timeY = bottom + textSize * 1.3f;
        canvas.drawText(format.format(new Date(flows.get(0).getTime() * 1000L)), left, timeY, textPaint);
        String last = format.format(new Date(flows.get(flows.size() - 1).getTime() * 1000L));
        // The last time is right-aligned to the plot edge by subtracting its measured width.
        canvas.drawText(last, right - textPaint.measureText(last), timeY, textPaint);
    }
}
