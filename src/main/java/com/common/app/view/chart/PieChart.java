/*
 * Draws a ring chart from a FlowPieInfo passed to setData. On each draw the eight flow values
 * become sectors clockwise from twelve o'clock, each taking its share of the total reported by
 * getSun. A white disc at the centre turns the pie into a ring, and the text from setShowText is
 * shrunk to fit inside it. When there is no data or the total is not positive, the ring is a plain
 * grey circle.
 */
package com.common.app.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.common.app.entity.hq.FlowPieInfo;

/**
 * Ring chart of the order-size distribution: eight sectors (super, big, middle and small orders
 * flowing in, in reds, then small to super flowing out, in greens), each sized by its share of
 * FlowPieInfo.getSun(), with a text in the hole.
 */
public class PieChart extends View {

    private static final int[] COLORS = {
            Color.parseColor("#c62828"), Color.parseColor("#e36d50"),
            Color.parseColor("#f0977c"), Color.parseColor("#f7c3b3"),
            Color.parseColor("#a5d68f"), Color.parseColor("#6bb84f"),
            Color.parseColor("#3b7f19"), Color.parseColor("#1e5a0b")};
    /**
     * The hole's radius as a fraction of the outer radius.
     */
    private static final float HOLE_RATIO = 0.55f;

    private FlowPieInfo data;
    private int margin = 0;
    private String showText;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(FlowPieInfo data) {
        this.data = data;
    }

    /** Space in px kept free between the ring and the view's edges. */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    /** The eight values in drawing order, clockwise from the top. */
    static double[] sectorValues(FlowPieInfo info) {
        return new double[]{info.getFlow_in_super(), info.getFlow_in_big(), info.getFlow_in_middle(),
                info.getFlow_in_small(), info.getFlow_out_small(), info.getFlow_out_middle(),
                info.getFlow_out_big(), info.getFlow_out_super()};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The ring fits the smaller content side less the margin. A 300 by 200 view with no
        // padding and margin 10 gives radius 90 and a hole of 49.5.
        float radius = Math.min(width, height) / 2f - margin;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // No data counts as a total of zero, which selects the grey circle instead of sectors.
        double sum = data == null ? 0 : data.getSun();
        if (sum > 0) {
            double[] values = sectorValues(data);
            // Minus 90 degrees is the top of the circle, and positive sweeps run clockwise on the
            // canvas.
            float start = -90f;
            for (int i = 0; i < values.length; i++) {
                // Each sector's angle is its absolute value over the total. With a total of 200, a
                // value of 50 sweeps 90 degrees.
                float sweep = (float) (Math.abs(values[i]) / sum * 360d);
                // Empty sectors are skipped so they neither paint a sliver nor move the start
                // angle.
                if (sweep <= 0) {
                    continue;
                }
                paint.setColor(COLORS[i]);
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
        } else {
            paint.setColor(Color.parseColor("#dddddd"));
            canvas.drawCircle(cx, cy, radius, paint);
        }

        // Painting the hole over the sectors hides their centres and leaves the ring.
        float hole = radius * HOLE_RATIO;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, hole, paint);

        if (showText != null && showText.length() > 0) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.parseColor("#333333"));
            textPaint.setTextAlign(Paint.Align.CENTER);
            float textSize = 14 * getResources().getDisplayMetrics().density;
            textPaint.setTextSize(textSize);
            // Shrinks the text until it fits inside the hole.
            while (textSize > 6 && textPaint.measureText(showText) > hole * 1.8f) {
                textSize -= 1;
                textPaint.setTextSize(textSize);
            }
            // The ascent is negative, so this offset places the middle of the text box on the
            // centre point.
            float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(showText, cx, baseline, textPaint);
        }
    }
}
