/*
 * Draws a candlestick chart in the upper area of a grid view and volume bars in the lower area,
 * with optional moving-average lines over each. The visible window is the newest sticks that fit
 * in the K-line width, moved back by drawOffset. calcTopRange and callVolumRang fill the price and
 * volume ranges that every draw method divides by, so they must be current before drawing.
 * moveLeft/moveRight change drawOffset and zoomIn/zoomOut change stickWidth. getIntersectionEntity
 * and getIntersectionSmaEntity map a touch x back to a stick or to a moving-average value.
 */
package com.common.app.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.common.app.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CStickChart extends CGridView {

    /**
     * Ordered oldest first and newest last: every windowed loop counts back from the end, and a
     * larger drawOffset reaches older entries.
     */
    List<StickData> stickDatas = new ArrayList<>();

    /**
     * Fraction of the slot left blank on each side of a body or bar; with stickWidth 12 the body
     * spans 2.4 to 9.6 px inside its slot.
     */
    public final float SPACE_RATE = 0.2f;

    private double zs;
    /**
     * Moving-average lines over the price area. calcTopRange widens maxValue/minValue to cover
     * their visible points, and getIntersectionSmaEntity only answers when there are exactly
     * three.
     */
    private List<LineEntity<StickData>> lines;
    /**
     * Lines over the volume area; callVolumRang raises buttomMaxValue to cover every point of
     * every line, not only the visible ones.
     */
    private List<LineEntity<StickData>> buttonLine;

    /**
     * Price range of the upper area: maxValue maps to getTopKlineStartY and minValue to the bottom
     * of that area, so the two must differ.
     */
    protected double maxValue;
    protected double minValue;

    /**
     * When true, calcTopRange does not reseed the range from the newest visible stick, so preset
     * maxValue/minValue can only be widened.
     */
    protected boolean isSetTopMaxMinValue = false;

    /**
     * callVolumRang always resets buttomMinValue to 0, so bar heights effectively run from 0 to
     * buttomMaxValue.
     */
    protected double buttomMaxValue;
    protected double buttomMinValue;

    /**
     * Number of newest sticks pushed off the right edge; 0 shows the newest. setDrawOffset stores
     * it unclamped, while moveLeft/moveRight keep it within 0 and size minus the visible count.
     */
    private int drawOffset = 0;

    /**
     * Slot width in pixels per stick. zoomIn and zoomOut change it in steps of 2, and every
     * visible count is derived from it.
     */
    private float stickWidth = 12;

    public int positiveStickFillColor = Color.parseColor("#e36d50");
    public int negativeStickFillColor = Color.parseColor("#3b7f19");
    /**
     * Field initializers run in order, so this takes the positive colour's value at construction;
     * later changes to positiveStickFillColor do not reach it.
     */
    private int crossStarColor = positiveStickFillColor;

    /**
     * 10 dp converted to pixels, used as the text size of the labels built by
     * getIntersectionSmaEntity.
     */
    private float defaultSmaTextSize;

    public CStickChart(Context context) {
        super(context);
        defaultSmaTextSize = DensityUtil.dp2px(getContext(), 10.0f);
    }

    public CStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultSmaTextSize = DensityUtil.dp2px(getContext(), 10.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void drawTopContent(Canvas canvas) {
        // Sticks first, then both sets of lines, so the lines are painted over the candles.
        drawTopSticks(canvas);

        drawLines(canvas);

        drawButtonLines(canvas);
    }

    private void drawTopSticks(Canvas canvas) {
        if (stickDatas == null || stickDatas.size() <= 0) {
            return;
        }

        Paint fillPaint = new Paint();
        fillPaint.setColor(positiveStickFillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(getStickWidth());

        Paint fillPaintGreen = new Paint();
        fillPaintGreen.setColor(negativeStickFillColor);
        fillPaintGreen.setStyle(Paint.Style.FILL);
        fillPaintGreen.setStrokeWidth(getStickWidth());

        Paint strokePaintGreen = new Paint();
        strokePaintGreen.setColor(negativeStickFillColor);
        strokePaintGreen.setStyle(Paint.Style.FILL);
        strokePaintGreen.setStrokeWidth(getBorderWidth());

        Paint strokePaint = new Paint();
        strokePaint.setColor(positiveStickFillColor);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStrokeWidth(getBorderWidth());

        Paint strokePaint2 = new Paint();
        strokePaint2.setColor(crossStarColor);

        float startX = getKLineStartX();

        // Ceiling, so a partly visible slot still counts: width 305 with stickWidth 12 gives
        // ceil(25.4) = 26.
        int canDrawCount = (int) Math.ceil(getKlineWidth() / stickWidth);

        // All sticks fit: draw them left-aligned from index 0. drawOffset is ignored in this
        // branch.
        if (canDrawCount >= stickDatas.size()) {

            for (int i = 0; i < stickDatas.size(); i++) {
                StickData stickData = stickDatas.get(i);

                float allHeight = getTopKlineHeight();

                // y = top + height * (1 - (v - min) / (max - min)). With min 10, max 20, height
                // 200 and top 0, an open of 15 lands at y 100.
                float d_top = (float) (allHeight * (1 - (stickData.getOpen() - getMinValue()) / (getMaxValue() - getMinValue()))) + getTopKlineStartY();
                float c_top = (float) (allHeight * (1 - (stickData.getClose() - getMinValue()) / (getMaxValue() - getMinValue()))) + getTopKlineStartY();
                float h_top = (float) (allHeight * (1 - (stickData.getHigh() - getMinValue()) / (getMaxValue() - getMinValue()))) + getTopKlineStartY();
                float l_top = (float) (allHeight * (1 - (stickData.getLow() - getMinValue()) / (getMaxValue() - getMinValue()))) + getTopKlineStartY();


                // Colour is chosen by comparing getLast() with the close. A value below the close
                // uses the positive paints; equal or above uses the negative ones.
                if (stickData.getLast() < stickData.getClose()) {
                    // Body runs between the open and close y. When they are within 1 px, the upper
                    // edge is raised by 1 px so a flat body still shows: d_top 100.4 and c_top 100
                    // give a rect from 99 to 100.4.
                    if (d_top - c_top > 1) {
                        canvas.drawRect(startX + SPACE_RATE * stickWidth, c_top, startX + stickWidth - SPACE_RATE * stickWidth, d_top, fillPaint);
                    } else if (d_top - c_top < -1) {
                        canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top, startX + stickWidth - SPACE_RATE * stickWidth, c_top, fillPaint);
                    } else if (d_top > c_top) {
                        canvas.drawRect(startX + SPACE_RATE * stickWidth, c_top - 1, startX + stickWidth - SPACE_RATE * stickWidth, d_top, fillPaint);
                    } else {
                        canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top - 1, startX + stickWidth - SPACE_RATE * stickWidth, c_top, fillPaint);
                    }
                    // In this branch the wick is one line from the high to the low, drawn after
                    // the body so it crosses it.
                    canvas.drawLine(startX + stickWidth / 2, h_top, startX + stickWidth / 2, l_top, strokePaint);

                } else if (stickData.getLast() >= stickData.getClose()) {
                    if (d_top - c_top > 1) {
                        canvas.drawRect(startX + SPACE_RATE * stickWidth, c_top, startX + stickWidth - SPACE_RATE * stickWidth, d_top, fillPaintGreen);
                    } else if (d_top - c_top < -1) {
                        canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top, startX + stickWidth - SPACE_RATE * stickWidth, c_top, fillPaintGreen);
                    } else if (d_top > c_top) {
                        canvas.drawRect(startX + SPACE_RATE * stickWidth, c_top - 1, startX + stickWidth - SPACE_RATE * stickWidth, d_top, fillPaintGreen);
                    } else {
                        canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top - 1, startX + stickWidth - SPACE_RATE * stickWidth, c_top, fillPaintGreen);
                    }

                    canvas.drawLine(startX + stickWidth / 2, h_top, startX + stickWidth / 2, l_top, strokePaintGreen);
                }


                startX += stickWidth;
            }
        } else {

            // Window of canDrawCount sticks ending drawOffset before the newest: with size 100, 26
            // visible and offset 10, j runs 64..89.
            for (int j = stickDatas.size() - canDrawCount - drawOffset; j < (stickDatas.size() - drawOffset); j++) {

                // A negative j is skipped without advancing startX, so a window that reaches past
                // index 0 draws its sticks left-aligned.
                if (j >= 0) {

                    StickData entity = stickDatas.get(j);

                    float allHeight = getTopKlineHeight();

                    float d_top = (float) (allHeight * (1 - (entity.getOpen() - getMinValue()) / (getMaxValue() - getMinValue()))) + getTopKlineStartY();
                    float c_top = (float) (allHeight * (1 - (entity.getClose() - getMinValue()) / (getMaxValue() - getMinValue()))) + getTopKlineStartY();
                    float h_top = (float) (allHeight * (1 - (entity.getHigh() - getMinValue()) / (getMaxValue() - getMinValue()))) + getTopKlineStartY();
                    float l_top = (float) (allHeight * (1 - (entity.getLow() - getMinValue()) / (getMaxValue() - getMinValue()))) + getTopKlineStartY();

                    if (entity.getLast() < entity.getClose()) {

                        if (d_top - c_top > 1) {
                            canvas.drawRect(startX + SPACE_RATE * stickWidth, c_top, startX + stickWidth - SPACE_RATE * stickWidth, d_top, fillPaint);
                        } else if (d_top - c_top < -1) {
                            canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top, startX + stickWidth - SPACE_RATE * stickWidth, c_top, fillPaint);
                        } else if (d_top > c_top) {
                            canvas.drawRect(startX + SPACE_RATE * stickWidth, c_top - 1, startX + stickWidth - SPACE_RATE * stickWidth, d_top, fillPaint);
                        } else {
                            canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top - 1, startX + stickWidth - SPACE_RATE * stickWidth, c_top, fillPaint);
                        }

                        // Here the wick is split around the body: high to close and open to low
                        // for the positive colour, and high to open and close to low for the
                        // negative one.
                        canvas.drawLine(startX + stickWidth / 2, h_top, startX + stickWidth / 2, c_top, strokePaint);
                        canvas.drawLine(startX + stickWidth / 2, d_top, startX + stickWidth / 2, l_top, strokePaint);


                    } else if (entity.getLast() >= entity.getClose()) {

                        if (d_top - c_top > 1) {
                            canvas.drawRect(startX + SPACE_RATE * stickWidth, c_top, startX + stickWidth - SPACE_RATE * stickWidth, d_top, fillPaintGreen);
                        } else if (d_top - c_top < -1) {
                            canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top, startX + stickWidth - SPACE_RATE * stickWidth, c_top, fillPaintGreen);
                        } else if (d_top > c_top) {
                            canvas.drawRect(startX + SPACE_RATE * stickWidth, c_top - 1, startX + stickWidth - SPACE_RATE * stickWidth, d_top, fillPaintGreen);
                        } else {
                            canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top - 1, startX + stickWidth - SPACE_RATE * stickWidth, c_top, fillPaintGreen);
                        }

                        canvas.drawLine(startX + stickWidth / 2, h_top, startX + stickWidth / 2, d_top, strokePaintGreen);
                        canvas.drawLine(startX + stickWidth / 2, c_top, startX + stickWidth / 2, l_top, strokePaintGreen);

                    }

                    startX += stickWidth;
                }
            }
        }
    }

    @Override
    public void drawButtonContent(Canvas canvas) {
        drawVolumnSticks(canvas);
    }

    private void drawVolumnSticks(Canvas canvas) {
        if (stickDatas != null && stickDatas.size() > 0) {

            Paint fillPaint = new Paint();
            fillPaint.setColor(positiveStickFillColor);
            fillPaint.setStrokeWidth(getStickWidth());
            fillPaint.setStyle(Paint.Style.FILL);

            Paint fillPaintGreen = new Paint();
            fillPaintGreen.setColor(negativeStickFillColor);
            fillPaintGreen.setStyle(Paint.Style.FILL);
            fillPaintGreen.setStrokeWidth(getStickWidth());

            float startX = getKLineStartX();

            // Same ceiling count as drawTopSticks, so the bars line up with the candles above
            // them.
            int canDrawCount = (int) Math.ceil(getKlineWidth() / stickWidth);

            // Strict comparison: when the count equals the size, the window branch runs instead,
            // and with drawOffset 0 it covers the same indices 0..size-1.
            if (canDrawCount > stickDatas.size()) {

                for (int i = 0; i < stickDatas.size(); i++) {
                    StickData stickData = stickDatas.get(i);

                    // Distance from the area top is height * (1 - count / (max - min)). With
                    // height 100, max 5000 and count 1250 the bar starts 75 px down and runs to
                    // getButtomKlineEndY. buttomMinValue is left out of the numerator, which
                    // matches only while it is 0.
                    float allHeight = getButtomKlineHeight() * (float) (1 - stickData.getCount() * 1.0f / (buttomMaxValue - buttomMinValue));

                    float d_top = allHeight + getButtomKlineStartY();

                    // Unlike the candle bodies, a getLast() equal to the close takes the positive
                    // colour here.
                    if (stickData.getLast() <= stickData.getClose()) {
                        canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top, startX + stickWidth - SPACE_RATE * stickWidth, getButtomKlineEndY(), fillPaint);
                    } else {
                        canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top, startX + stickWidth - SPACE_RATE * stickWidth, getButtomKlineEndY(), fillPaintGreen);
                    }

                    startX += stickWidth;
                }
            } else {

                for (int j = stickDatas.size() - canDrawCount - drawOffset; j < (stickDatas.size() - drawOffset); j++) {

                    if (j >= 0) {

                        StickData entity = stickDatas.get(j);

                        float allHeight = getButtomKlineHeight() * (float) (1 - entity.getCount() * 1.0f / (buttomMaxValue - buttomMinValue));

                        float d_top = allHeight + getButtomKlineStartY();

                        if (entity.getLast() <= entity.getClose()) {
                            canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top, startX + stickWidth - SPACE_RATE * stickWidth, getButtomKlineEndY(), fillPaint);
                        } else {
                            canvas.drawRect(startX + SPACE_RATE * stickWidth, d_top, startX + stickWidth - SPACE_RATE * stickWidth, getButtomKlineEndY(), fillPaintGreen);
                        }

                        startX += stickWidth;
                    }
                }
            }
        }
    }

    /**
     * Volume Y titles come from callVolumRang, which also updates buttomMinValue and
     * buttomMaxValue as a side effect.
     */
    public void initButtomAxisY() {
        List<TitleValueEntity> yAxis = callVolumRang();
        setyButtomTitles(yAxis);
    }

    public List<TitleValueEntity> callVolumRang() {
        List<TitleValueEntity> res = new ArrayList<>();
        if (stickDatas != null && !stickDatas.isEmpty()) {

            buttomMinValue = 0;

            // Truncated count, but the loop runs to drawOffset + canDrawCount inclusive. With size
            // 100, offset 10 and 25 fitting, it visits indices 89 down to 64, the same sticks the
            // ceiling count draws.
            int canDrawCount = (int) (getKlineWidth() / stickWidth);

            for (int i = drawOffset; i <= (drawOffset + canDrawCount); i++) {
                int index = stickDatas.size() - i - 1;
                if (index < 0) break;

                StickData stickData = stickDatas.get(index);

                // The newest visible stick seeds the maximum, so each call recomputes it rather
                // than keeping the old value.
                if (i == drawOffset) {
                    buttomMaxValue = stickData.getCount();
                } else {
                    if (stickData.getCount() > buttomMaxValue) {
                        buttomMaxValue = stickData.getCount();
                    }
                }
            }

            if (buttonLine != null && !buttonLine.isEmpty()) {
                for (int i = 0; i < buttonLine.size(); i++) {
                    LineEntity<StickData> lineEntity = buttonLine.get(i);
                    if (lineEntity == null || lineEntity.getLineData() == null || lineEntity.getLineData().isEmpty()) {
                        continue;
                    }
                    for (int j = 0; j < lineEntity.getLineData().size(); j++) {
                        StickData data = lineEntity.getLineData().get(j);
                        if (buttomMaxValue < data.getMaValue()) {
                            buttomMaxValue = data.getMaValue();
                        }
                    }
                }
            }

            // Only the range 0..max is labelled, as two entries. A double turns into text with a
            // decimal part, so 5000 becomes "5000.0".
            if (buttomMaxValue > 0) {
                res.add(new TitleValueEntity("0", getDefaultYTitlePaint()));
                res.add(new TitleValueEntity(buttomMaxValue + "", getDefaultYTitlePaint()));
            } else {
                // A non-positive maximum gets placeholder labels, but buttomMaxValue keeps the
                // computed value.
                res.add(new TitleValueEntity("--", getDefaultYTitlePaint()));
                res.add(new TitleValueEntity("--", getDefaultYTitlePaint()));
            }

        } else {
            // With no data, buttomMaxValue and buttomMinValue keep whatever they held before.
            res.add(new TitleValueEntity("--", getDefaultYTitlePaint()));
            res.add(new TitleValueEntity("--", getDefaultYTitlePaint()));
        }

        return res;
    }

    @Override
    public void initTopFrameData() {
        // The range must come first because initTopAxisY reads maxValue and minValue.
        calcTopRange();
        initTopAxisY();
        initTopAxisX();
    }

    public void initTopAxisX() {
        if ((stickDatas != null) && (!stickDatas.isEmpty())) {
            List<TitleValueEntity> xs = new ArrayList<>();

            // Rounded count: 305 / 12 = 25.4 gives 25 visible sticks for labelling.
            int count = Math.round(getKlineWidth() / stickWidth);

            if (count >= stickDatas.size()) {
                // When everything fits, the left label is the first stick's time and the right
                // label is a placeholder.
                xs.add(new TitleValueEntity(stickDatas.get(0).getTime(), getDefaultXTitlePaint()));

                xs.add(new TitleValueEntity("--:--", getDefaultXTitlePaint()));
            } else {
                // Otherwise the labels show the times of the oldest and newest visible sticks.
                // startIndex is clamped because drawOffset can push the window past index 0.
                int startIndex = stickDatas.size() - count - drawOffset;
                int endIndex = stickDatas.size() - 1 - drawOffset;

                if (startIndex < 0) {
                    startIndex = 0;
                }

                if (endIndex >= stickDatas.size()) {
                    endIndex = stickDatas.size() - 1;
                }
                xs.add(new TitleValueEntity(stickDatas.get(startIndex).getTime(), getDefaultXTitlePaint()));

                xs.add(new TitleValueEntity(stickDatas.get(endIndex).getTime(), getDefaultXTitlePaint()));
            }

            setxTitles(xs);
        }
    }

    protected void initTopAxisY() {
        List<TitleValueEntity> yAxis = new ArrayList<>();

        // Splits the range into getLatitudeNum() equal steps, giving one more title than steps:
        // min 10, max 20 and 4 steps give 10, 12.5, 15, 17.5 and 20, each formatted by
        // switchYTitle.
        double space = (maxValue - minValue) / (getLatitudeNum() * 1.0);

        for (int i = 0; i <= getLatitudeNum(); i++) {
            double value = minValue + i * space;

            yAxis.add(switchYTitle(value));
        }

        setyTopTitles(yAxis);
    }

    public void calcTopRange() {
        if (stickDatas == null || stickDatas.isEmpty()) {
            return;
        }

        // Same window as callVolumRang: canDrawCount + 1 sticks back from the newest, starting
        // drawOffset in.
        int canDrawCount = (int) (getKlineWidth() / stickWidth);

        for (int i = drawOffset; i <= (drawOffset + canDrawCount); i++) {
            int index = stickDatas.size() - i - 1;
            if (index < 0) break;

            // The newest visible stick resets the range unless isSetTopMaxMinValue is set; after
            // that, each high and low only widens it.
            if (i == drawOffset && !isSetTopMaxMinValue) {
                maxValue = stickDatas.get(index).getHigh();
                minValue = stickDatas.get(index).getLow();
            } else {
                if (maxValue < stickDatas.get(index).getHigh()) {
                    maxValue = stickDatas.get(index).getHigh();
                }
                if (minValue > stickDatas.get(index).getLow()) {
                    minValue = stickDatas.get(index).getLow();
                }
            }
        }

        if (lines != null) {
            for (int i = 0; i < lines.size(); i++) {
                LineEntity<StickData> lineEntity = lines.get(i);
                if (lineEntity == null || lineEntity.getLineData() == null || lineEntity.getLineData().isEmpty()) {
                    continue;
                }

                // Line points are indexed from the end of their own data, so each line is aligned
                // with the sticks by its last element. Every value in the window counts, including
                // zeros, which drawLines does not connect.
                for (int j = drawOffset; j <= (drawOffset + canDrawCount); j++) {
                    int index = lineEntity.getLineData().size() - 1 - j;
                    if (index < 0) break;

                    if (maxValue < lineEntity.getLineData().get(index).getMaValue()) {
                        maxValue = lineEntity.getLineData().get(index).getMaValue();
                    }
                    if (minValue > lineEntity.getLineData().get(index).getMaValue()) {
                        minValue = lineEntity.getLineData().get(index).getMaValue();
                    }
                }
            }
        }
    }

    @Override
    public void initButtomFrameData() {
        initButtomAxisY();
    }

    public List<StickData> getStickDatas() {
        return stickDatas;
    }

    /**
     * Stores the given list itself. The ranges and titles are not recomputed here.
     */
    public void setStickDatas(List<StickData> stickDatas) {
        this.stickDatas = stickDatas;
    }

    public double getZs() {
        return zs;
    }

    public void setZs(double zs) {
        this.zs = zs;
    }

    public int getDrawOffset() {
        return drawOffset;
    }

    public void setDrawOffset(int drawOffset) {
        this.drawOffset = drawOffset;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getButtomMaxValue() {
        return buttomMaxValue;
    }

    public void setButtomMaxValue(double buttomMaxValue) {
        this.buttomMaxValue = buttomMaxValue;
    }

    public double getButtomMinValue() {
        return buttomMinValue;
    }

    public void setButtomMinValue(double buttomMinValue) {
        this.buttomMinValue = buttomMinValue;
    }

    public float getStickWidth() {
        return stickWidth;
    }

    public void setStickWidth(float stickWidth) {
        this.stickWidth = stickWidth;
    }

    @Override
    public boolean moveLeft(float distanceX) {
        boolean flag = false;
        if (null != stickDatas && stickDatas.size() > 0) {

            // When every stick already fits, there is nothing to scroll to.
            if ((stickDatas.size() * getStickWidth()) < getKlineWidth())
                return false;

            // Truncated, so a drag shorter than one stick moves 0 sticks but can still return
            // true.
            int move = (int) (distanceX / stickWidth);

            int canDrawCount = (int) (getKlineWidth() / stickWidth);

            int points = stickDatas.size();

            // Limits drawOffset to size minus the visible count: with 100 points, 25 visible and
            // offset 70, a move of 10 gives 80, clamped to 75. At 75 the call still returns true
            // with no change.
            if (canDrawCount <= points && drawOffset <= points - canDrawCount) {
                drawOffset += move;
                if (drawOffset > points - canDrawCount) {
                    drawOffset = points - canDrawCount;
                }
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public boolean moveRight(float distanceX) {
        boolean flag = false;
        if (null != stickDatas && stickDatas.size() > 0) {

            // Ceiling, so any positive drag moves at least one stick: 5 px at width 12 gives 1.
            int move = (int) Math.ceil(distanceX / stickWidth);


            drawOffset = drawOffset - move;

            // Returns false only when the result is exactly 0 (offset 3, move 3). Overshooting
            // below 0 is clamped to 0 and returns true (offset 2, move 3).
            if (drawOffset != 0) {
                if (drawOffset < 0) {
                    drawOffset = 0;
                }
                flag = true;
            }
        }
        return flag;
    }


    @Override
    public boolean zoomIn() {
        boolean flag = false;
        float tempWidth = stickWidth;
        // Grows in steps of 2 while under 60; from the default 12 the widths go 14, 16, ... 60. No
        // data is required.
        if (tempWidth < 60) {
            tempWidth += 2;
            stickWidth = tempWidth;
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean zoomOut() {
        boolean flag = false;
        if (stickDatas == null || stickDatas.isEmpty()) {
            return flag;
        }

        int canDrawCount = (int) (getKlineWidth() / stickWidth);

        // Narrowing is allowed only while the sticks overflow the view and the window is at least
        // two sticks short of the oldest. With 100 sticks and 25 fitting, drawOffset must be below
        // 74.
        if (canDrawCount < stickDatas.size() && this.drawOffset < stickDatas.size() - canDrawCount - 1) {

            float tempWidth = stickWidth;
            // Width never drops below 2.
            if (tempWidth > 2) {
                tempWidth -= 2;
                stickWidth = tempWidth;
                flag = true;
            }
        }
        return flag;
    }

    public StickData getIntersectionEntity(float x) {
        if (stickDatas == null || stickDatas.isEmpty()) {
            return null;
        }

        int index = 0;

        // Touches at or left of 0 return no entity.
        if (x <= 0) {
            return null;
        }

        // When scrolling, counts whole sticks back from the right edge: end X 300, x 250 and width
        // 12 give round(4.17) = 4, so with 100 sticks and offset 0 the index is 95.
        if (stickDatas.size() * getStickWidth() > getKlineWidth()) {
            float dis = getKLineEndX() - x;
            index = stickDatas.size() - 1 - (Math.round(dis / stickWidth) + drawOffset);
        } else {
            // When everything fits, counts slots from x = 0 (not from getKLineStartX): x 30 at
            // width 12 gives ceil(2.5) - 1 = 2.
            index = (int) Math.ceil((x / stickWidth + drawOffset)) - 1;
        }

        // Indices past the end return null, while negative ones are clamped to the oldest stick.
        if (index >= stickDatas.size()) {
            return null;
        } else if (index <= 0) {
            index = 0;
        }

        return stickDatas.get(index);
    }

    public void drawLines(Canvas canvas) {
        if (lines == null || lines.isEmpty()) {
            return;
        }

        for (int y = 0; y < lines.size(); y++) {
            LineEntity<StickData> lineEntity = lines.get(y);

            if (lineEntity == null || !lineEntity.isDisplay()) {
                continue;
            }

            List<StickData> entityList = lineEntity.getLineData();

            if (entityList == null || entityList.isEmpty()) {
                continue;
            }

            Paint paint = new Paint();
            paint.setColor(lineEntity.getLineColor());
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2);

            // Points start at the right edge and step left by stickWidth, one per value.
            float startX = getKLineEndX();

            // Floor here, unlike the ceiling in drawTopSticks, so a partly visible slot gets no
            // point.
            int canDrawCount = (int) Math.floor(getKlineWidth() / stickWidth);

            PointF pre = null;

            // The windowed walk is used whenever the line has at least as many points as fit;
            // shorter lines are drawn left-aligned from index 0, and drawOffset is ignored.
            if (canDrawCount <= entityList.size()) {

                // Walk from the right edge towards the left, newest value first
                for (int j = this.drawOffset; j < (this.drawOffset + canDrawCount); j++) {
                    int entityIndex = entityList.size() - j - 1;

                    if (entityIndex < 0) break;

                    StickData stickData = entityList.get(entityIndex);

                    float maValue = (float) stickData.getMaValue();

                    float allHeight = getTopKlineHeight();

                    // Uses the same price mapping as the candle bodies, so a point at maxValue
                    // sits at the top of the area.
                    float t_top = (float) (allHeight * (1 - (maValue - minValue) / (maxValue - minValue))) + getTopKlineStartY();

                    PointF pointF = new PointF(startX, t_top);

                    // entityIndex + 1 is the previous, newer point, which exists because j has
                    // passed drawOffset. A zero at either end means no segment is drawn, so
                    // leading zeros leave a gap instead of a drop to the bottom.
                    if (j > this.drawOffset && maValue != 0.0 && entityList.get(entityIndex + 1).getMaValue() != 0.0) {
                        canvas.drawLine(pre.x, pre.y, pointF.x, pointF.y, paint);
                    }

                    pre = pointF;

                    startX = startX - stickWidth;
                }
            } else {
                startX = getKLineStartX();

                for (int j = 0; j < entityList.size(); j++) {
                    StickData stickData = entityList.get(j);

                    float maValue = (float) stickData.getMaValue();

                    float allHeight = getTopKlineHeight();
                    float t_top = (float) (allHeight * (1 - (maValue - minValue) / (maxValue - minValue))) + getTopKlineStartY();

                    PointF pointF = new PointF(startX, t_top);

                    // In the left-aligned walk the previous point is j - 1, and a zero at either
                    // end again leaves a gap.
                    if (j > 0 && maValue != 0.0 && entityList.get(j - 1).getMaValue() != 0) {
                        canvas.drawLine(pre.x, pre.y, pointF.x, pointF.y, paint);
                    }

                    pre = pointF;

                    startX += stickWidth;
                }
            }
        }
    }

    /**
     * Same walk and zero-gap rule as drawLines, but the values are mapped onto the volume range
     * buttomMinValue..buttomMaxValue inside the lower area.
     */
    public void drawButtonLines(Canvas canvas) {
        if (buttonLine == null || buttonLine.isEmpty()) {
            return;
        }

        for (int y = 0; y < buttonLine.size(); y++) {
            LineEntity<StickData> lineEntity = buttonLine.get(y);

            if (lineEntity == null || !lineEntity.isDisplay()) {
                continue;
            }

            List<StickData> entityList = lineEntity.getLineData();

            if (entityList == null || entityList.isEmpty()) {
                continue;
            }

            Paint paint = new Paint();
            paint.setColor(lineEntity.getLineColor());
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2);

            float startX = getKLineEndX();

            int canDrawCount = (int) Math.floor(getKlineWidth() / stickWidth);

            PointF pre = null;

            if (canDrawCount <= entityList.size()) {

                // Walk from the right edge towards the left, newest value first
                for (int j = this.drawOffset; j < (this.drawOffset + canDrawCount); j++) {
                    int entityIndex = entityList.size() - j - 1;

                    if (entityIndex < 0) break;

                    StickData stickData = entityList.get(entityIndex);

                    float maValue = (float) stickData.getMaValue();

                    float allHeight = getButtomKlineHeight();

                    // With buttomMinValue 0 and buttomMaxValue 5000, a value of 2500 lands half
                    // way down the lower area.
                    float b_top = (float) (allHeight * (1 - (maValue - buttomMinValue) / (buttomMaxValue - buttomMinValue))) + getButtomKlineStartY();

                    PointF pointF = new PointF(startX, b_top);

                    if (j > this.drawOffset && maValue != 0.0 && entityList.get(entityIndex + 1).getMaValue() != 0.0) {
                        canvas.drawLine(pre.x, pre.y, pointF.x, pointF.y, paint);
                    }

                    pre = pointF;

                    startX = startX - stickWidth;
                }
            } else {
                startX = getKLineStartX();

                for (int j = 0; j < entityList.size(); j++) {
                    StickData stickData = entityList.get(j);

                    float maValue = (float) stickData.getMaValue();

                    float allHeight = getButtomKlineHeight();

                    float b_top = (float) (allHeight * (1 - (maValue - buttomMinValue) / (buttomMaxValue - buttomMinValue))) + getButtomKlineStartY();

                    PointF pointF = new PointF(startX, b_top);

                    if (j > 0 && maValue != 0.0 && entityList.get(j - 1).getMaValue() != 0.0) {
                        canvas.drawLine(pre.x, pre.y, pointF.x, pointF.y, paint);
                    }

                    pre = pointF;

                    startX += stickWidth;
                }
            }
        }
    }

    public List<LineEntity<StickData>> getLines() {
        return lines;
    }

    public void setLines(List<LineEntity<StickData>> lines) {
        this.lines = lines;
    }

    public TitleValueEntity getIntersectionSmaEntity(float x, int period) {

        TitleValueEntity info = null;

        // Answers only when exactly three lines are set, since each period reads a fixed position
        // in the list.
        if (lines != null && !lines.isEmpty() && lines.size() == 3) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(defaultSmaTextSize);

            if (!(stickDatas == null || stickDatas.isEmpty())) {

                if (x <= 0) {
                    return null;
                }

                float dis = 0;

                // Distance in pixels is measured from the right edge while scrolling, or from the
                // right end of the drawn sticks (size * width) when all fit. Either way x is not
                // shifted by getKLineStartX.
                if (stickDatas.size() * getStickWidth() > getKlineWidth()) {
                    dis = getKLineEndX() - x;
                } else {
                    dis = stickDatas.size() * getStickWidth() - x;
                }

                // Sticks back from the newest visible one: 10 sticks at width 12 all fitting, x
                // 100, gives dis 20, round(1.67) = 2, and with offset 0 index 2.
                int number = Math.round((dis * 1.0f / getStickWidth()));

                int index = getDrawOffset() + number;

                // lines holds the MA20, MA10 and MA5 lines in this order
                switch (period) {
                    case 20:

                        LineEntity<StickData> ma20Line = lines.get(0);

                        if (ma20Line != null && ma20Line.getLineData() != null && !ma20Line.getLineData().isEmpty()) {
                            // Turns the count from the newest into a list index and clamps it into
                            // the line's bounds; with 10 points and index 2 this reads position 7.
                            index = ma20Line.getLineData().size() - 1 - index;

                            if (index >= ma20Line.getLineData().size()) {
                                index = ma20Line.getLineData().size() - 1;
                            }

                            if (index < 0) {
                                index = 0;
                            }
                            paint.setColor(ma20Line.getLineColor());
                            // The label joins the prefix with the double as text and takes the
                            // line's colour. Any period other than 20, 10 or 5 gives null.
                            info = new TitleValueEntity("MA20:" + ma20Line.getLineData().get(index).getMaValue(), paint);
                        }
                        break;
                    case 10:
                        LineEntity<StickData> ma10Line = lines.get(1);

                        if (ma10Line != null && ma10Line.getLineData() != null && !ma10Line.getLineData().isEmpty()) {
                            index = ma10Line.getLineData().size() - 1 - index;

                            if (index >= ma10Line.getLineData().size()) {
                                index = ma10Line.getLineData().size() - 1;
                            }

                            if (index < 0) {
                                index = 0;
                            }
                            paint.setColor(ma10Line.getLineColor());
                            info = new TitleValueEntity("MA10:" + ma10Line.getLineData().get(index).getMaValue(), paint);
                        }
                        break;
                    case 5:
                        LineEntity<StickData> ma5Line = lines.get(2);

                        if (ma5Line != null && ma5Line.getLineData() != null && !ma5Line.getLineData().isEmpty()) {

                            index = ma5Line.getLineData().size() - 1 - index;

                            if (index >= ma5Line.getLineData().size()) {
                                index = ma5Line.getLineData().size() - 1;
                            }

                            if (index < 0) {
                                index = 0;
                            }
                            paint.setColor(ma5Line.getLineColor());
                            info = new TitleValueEntity("MA5:" + ma5Line.getLineData().get(index).getMaValue(), paint);
                        }
                        break;
                    default:
                        info = null;
                        break;
                }
            }
        }
        return info;
    }

    public float getDefaultSmaTextSize() {
        return defaultSmaTextSize;
    }

    public void setDefaultSmaTextSize(float defaultSmaTextSize) {
        this.defaultSmaTextSize = defaultSmaTextSize;
    }

    public List<LineEntity<StickData>> getButtonLine() {
        return buttonLine;
    }

    /**
     * Stores the list as given. buttomMaxValue only reflects it after the next callVolumRang.
     */
    public void setButtonLine(List<LineEntity<StickData>> buttonLine) {
        this.buttonLine = buttonLine;
    }

}
