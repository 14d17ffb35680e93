/*
 * An abstract Android View that draws a two-pane chart: a top pane, a middle gap, a bottom pane
 * and a bottom strip for time labels, all with grid lines and axis titles. onDraw first calls the
 * two init hooks so subclasses can fill yTopTitles, yButtomTitles and xButtomTitles. It then draws
 * both frames, and only after that asks the subclass for top and bottom content. Every pane
 * coordinate is recomputed from the current view size, borderWidth, indHeightRatio,
 * middleGapHeight and buttomGapHeight, so setters take effect on the next draw. Touch events only
 * record the last touched point.
 */
package com.common.app.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.common.app.util.DensityUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class CLineView extends View implements IChart {
    public static final String LOG_TAG = "CLineView";
    public static final float MAX_IND_HEIGHT_RATIO = 0.8f; // 指标窗最大高度比列
    public static final float MIN_IND_HEIGHT_RATIO = 0.3f; // 指标窗最小高度比列
    public static final float MIN_X_OFFSET = 6f;
    /**
     * One shared static dash pattern of 4 px on and 4 px off, with phase 1; every instance starts
     * with it in dashEffect.
     */
    public static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[]{4, 4, 4, 4}, 1); //默认的虚线绘制
    // 触摸点
    protected PointF touchPoint;

    // 横坐标颜色
    protected int axisXColor = Color.parseColor("#c6c6c6");
    // 纵坐标颜色
    protected int axisYColor =Color.parseColor("#c6c6c6");

    // 经线颜色
    protected int longitudeColor = Color.parseColor("#c6c6c6");
    // 纬线颜色
    protected int latitudeColor =Color.parseColor("#c6c6c6");

    protected int longitudeFontColor =  Color.parseColor("#222222");
    protected int latitudeFontColor = Color.parseColor("#222222");

    //经线标题高度
    protected float axisXTitleQuadrantHeight = 40f;
    //中间空白填充高度
    protected float middleGapHeight = 60f;
    //底部空白填充高度
    protected float buttomGapHeight = 40f;


    //横坐标数量
    protected int latitudeNum = 4;
    //底部横坐标数量
    protected int buttomLatitudeNum = 3;
    //顶部底部的经线数量
    protected int longitudeNum = 4;
    /**
     * Copied from longitudeNum when the object is built, so it starts at 4; a later
     * setLongitudeNum does not change it.
     */
    protected int buttomlongitudeNum = longitudeNum;


    // 实线边框宽度
    protected float borderWidth = 2f;

    protected PathEffect dashEffect = DEFAULT_DASH_EFFECT;
    // 经纬线字体尺寸
    private int longitudeFontSize = DensityUtil.dp2px(getContext(), 10);

    private final int MIN_TITLE_FONT_SIZE = 10;

    // 纬线字体尺寸
    protected int latitudeFontSize = DensityUtil.dp2px(getContext(), 12);

    // 指标窗口高度比列
    protected float indHeightRatio = 0.4f;

    //顶部纵坐标
    protected List<TitleValueEntity> yTopTitles;

    //底部纵坐标
    protected List<TitleValueEntity> yButtomTitles;
    //经线标题
    protected List<TitleValueEntity> xButtomTitles;

    public CLineView(Context context) {
        super(context);
    }

    public CLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The hooks run on every frame, before any drawing, so title lists they set up are used by
        // the frame methods on the same frame.
        initTopFrameData();
        initButtomFrameData();
        super.onDraw(canvas);
        // Frames are drawn before content, so subclass content paints over the grid lines.
        drawTopFrame(canvas);
        drawButtomFrame(canvas);
        drawTopContent(canvas);
        drawButtonContent(canvas);

    }

    /**
     * 初始化顶部画框需要的数据
     */
    public abstract void initTopFrameData();

    /**
     * 初始化底部画框需要的数据
     */
    public abstract void initButtomFrameData();

    /**
     * 画顶部框
     */
    public void drawTopFrame(Canvas canvas) {
        // Vertical lines go first, then horizontal lines, then the y-axis labels, which need the
        // lists those line methods may have filled.
        drawTopLongitudeLine(canvas);
        drawTopLatitudeLine(canvas);
        drawTopLatitudeTitle(canvas);
    }

    /**
     * 顶部画框 经线线条
     */
    protected void drawTopLongitudeLine(Canvas canvas) {
        int lon = longitudeNum;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(longitudeColor);
        // 设置样式为Stroke空心
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setStrokeWidth(borderWidth);

        // With one or zero divisions no vertical line is drawn at all.
        if (lon > 1) {
            // Example: width 1000, border 2 gives getKlineWidth 998, minus 2 = 996, and with 4
            // divisions step = 249, so lines fall at x = 2, 251, 500, 749 and 998.
            float step = (getKlineWidth() - getBorderWidth()) / lon;

            float startX = getKLineStartX();
            //绘制经线
            for (int i = 0; i <= lon; i++) {
                // Odd indices are dashed and even ones solid, so with 4 divisions the two edges
                // and the centre line are solid. The path effect is reset on each pass because the
                // same Paint is reused.
                if (i % 2 == 1) {
                    p.setPathEffect(dashEffect);
                    Path dashPath = new Path();
                    dashPath.moveTo(i * step + startX, getTopKlineStartY());
                    dashPath.lineTo(i * step + startX, getTopKlineEndY());
                    canvas.drawPath(dashPath, p);
                } else {
                    p.setPathEffect(null);
                    canvas.drawLine(startX + i * step, getTopKlineStartY(), startX + i * step, getTopKlineEndY(), p);
                }
            }
        }
    }

    /**
     * 顶部框 纬线线条
     */
    public void drawTopLatitudeLine(Canvas canvas) {

        // With no titles supplied, latitudeNum placeholder entries are made and kept in the field,
        // so the title method that runs next draws the same placeholders.
        if (yTopTitles == null || yTopTitles.isEmpty()) {
            yTopTitles = new ArrayList<>();
            for (int i = 0; i < latitudeNum; i++) {
               yTopTitles.add(new TitleValueEntity("0.00","0.00%",getDefaultYTitlePaint()));
            }
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(latitudeColor);
        p.setStrokeWidth(borderWidth);
        // The spacing divides the top height into size-1 gaps. Example: height 1000, ratio 0.4,
        // border 2 gives a top height of 598; four titles give about 199.33, so lines fall at y =
        // 600, 400.67, 201.33 and 2.
        float latitude = getTopKlineHeight() / (yTopTitles.size() - 1);
        float startY = getTopKlineEndY();

        // Index 0 is the bottom line of the top pane, and higher indices move up by one spacing
        // each.
        for (int i = 0; i < yTopTitles.size(); i++) {

            // Each title entry decides whether its own line is dashed.
            if (yTopTitles.get(i).isDash()) {
                p.setPathEffect(dashEffect);
                Path dashPath = new Path();
                dashPath.moveTo(getKLineStartX(), startY - (i * latitude));
                dashPath.lineTo(getKLineEndX(), startY - (i * latitude));
                canvas.drawPath(dashPath, p);
            } else {
                p.setPathEffect(null);
                canvas.drawLine(getKLineStartX(), startY - (i * latitude), getKLineEndX(), startY - (i * latitude), p);
            }
        }
    }

    /**
     * 顶部框 画纬线坐标
     */
    protected void drawTopLatitudeTitle(Canvas canvas) {
        // Same placeholder rule as drawTopLatitudeLine, which normally has already filled the list
        // by the time this runs.
        if (yTopTitles == null || yTopTitles.isEmpty()) {
            yTopTitles = new ArrayList<>();
            for (int i = 0; i < latitudeNum; i++) {
                yTopTitles.add(new TitleValueEntity("0.00","0.00%",getDefaultYTitlePaint()));
            }
        }

        float latitude = getTopKlineHeight() / (yTopTitles.size() - 1);

        float startY = getTopKlineEndY();
        for (int i = 0; i < yTopTitles.size(); i++) {  //纬线数量
            Paint fontPaint;
            if (yTopTitles.get(i).getFontPaint() == null) {
                fontPaint = getDefaultYTitlePaint();
            } else {
                fontPaint = yTopTitles.get(i).getFontPaint();
            }
            float titleStartX = getKLineStartX() + getBorderWidth();
            // The percent text is right-aligned: its width and one border width are subtracted
            // from the right edge. A null percent is measured as an empty string so the measure
            // call has text.
            float percentStartX = getKLineEndX() - fontPaint.measureText(yTopTitles.get(i).getPercent()==null ?"":yTopTitles.get(i).getPercent())- getBorderWidth() ;
            // The baseline is placed differently by position so labels stay inside the pane. The
            // bottom label sits 1 px above the bottom line, the top label hangs one text size
            // below the top line, and middle labels sit axisXTitleQuadrantHeight/2 (20 by default)
            // below their line.
            if (i == 0) { //第一条（最基础的）

                canvas.drawText(yTopTitles.get(i).getTitle(), titleStartX, getTopKlineEndY() - 1, fontPaint);
                // The percent is drawn only when it is non-empty and the entry is not dashed; the
                // left title is always drawn.
                if (yTopTitles.get(i).getPercent() != null  && !TextUtils.isEmpty(yTopTitles.get(i).getPercent())&& !yTopTitles.get(i).isDash()) {
                    canvas.drawText(yTopTitles.get(i).getPercent(), percentStartX, getTopKlineEndY() - 1, fontPaint);
                }
            } else if (yTopTitles.size() - 1 == i) { //最后一条（最高值）
                canvas.drawText(yTopTitles.get(i).getTitle(), titleStartX, getTopKlineEndY() - (i * latitude) + fontPaint.getTextSize(), fontPaint);
                if (yTopTitles.get(i).getPercent() != null && !TextUtils.isEmpty(yTopTitles.get(i).getPercent())&& !yTopTitles.get(i).isDash()) {
                    canvas.drawText(yTopTitles.get(i).getPercent(), percentStartX, getTopKlineEndY() - (i * latitude) + fontPaint.getTextSize(), fontPaint);
                }
            } else {

                canvas.drawText(yTopTitles.get(i).getTitle(), titleStartX, startY - (i * latitude) + axisXTitleQuadrantHeight / 2, fontPaint);
                if (yTopTitles.get(i).getPercent() != null && !TextUtils.isEmpty(yTopTitles.get(i).getPercent())&& !yTopTitles.get(i).isDash()) {
                    canvas.drawText(yTopTitles.get(i).getPercent(), percentStartX, startY - (i * latitude) + axisXTitleQuadrantHeight / 2, fontPaint);
                }
            }
        }

    }

    /**
     * 画底部框
     */

    public void drawButtomFrame(Canvas canvas) {
        // Order matters: drawButtomLatitudeLine fills yButtomTitles when it is null or empty.
        // drawButtomLongitudeLine reads its size without a null check. Because the line method
        // fills first, its "--:--" placeholders are what the title method draws.
        drawButtomLatitudeLine(canvas);
        drawButtomLongitudeLine(canvas);
        drawButtomLatitudeTitle(canvas);
        drawButtomLongitudeTitle(canvas);
    }

    /**
     * 底部框 经线线条
     */
    protected void drawButtomLongitudeLine(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(longitudeColor);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(borderWidth);
        // The count of bottom vertical lines comes from buttomlongitudeNum, but whether any are
        // drawn depends on there being more than one bottom y title.
        if (yButtomTitles.size() > 1) {
            float step = (getKlineWidth() - getBorderWidth()) / buttomlongitudeNum;
            float startX = getKLineStartX();
            //绘制经线
            for (int i = 0; i <= buttomlongitudeNum; i++) {
                // Even indices are solid and odd ones dashed, the same pattern as the top pane,
                // using the same step formula.
                if (i % 2 == 0) {
                    p.setPathEffect(null);
                    canvas.drawLine(startX + i * step, getButtomKlineStartY(), startX + i * step, getButtomKlineEndY(), p);

                } else {
                    p.setPathEffect(dashEffect);
                    Path dashPath = new Path();
                    dashPath.moveTo(i * step + startX, getButtomKlineStartY());
                    dashPath.lineTo(i * step + startX, getButtomKlineEndY());
                    canvas.drawPath(dashPath, p);
                }
            }
        }
    }

    /**
     * 底部框 纬线线条
     */
    public void drawButtomLatitudeLine(Canvas canvas) {

        if (yButtomTitles == null || yButtomTitles.isEmpty()) {
            yButtomTitles = new ArrayList<>();
            for (int i = 0; i < buttomLatitudeNum; i++) {
                // Placeholders here use the x-title paint and the text "--:--", and their count
                // comes from buttomLatitudeNum.
                yButtomTitles.add(new TitleValueEntity("--:--", getDefaultXTitlePaint()));
            }
        }
        // A fresh Paint with default settings, so these are solid hairline strokes with no dash
        // effect.
        Paint p = new Paint();
        p.setColor(latitudeColor);
        if (yButtomTitles.size() > 1) {
            // Example: height 1000, ratio 0.4, border 2, gaps 60 and 40 give a bottom height of
            // 298 and a bottom end at y = 958. Three titles give a spacing of 149, so lines fall
            // at y = 958, 809 and 660.
            float buttomLatitude = getButtomKlineHeight() / (yButtomTitles.size() - 1);
            float startButtomY = getButtomKlineEndY();
            for (int i = 0; i < yButtomTitles.size(); i++) {
                canvas.drawLine(getKLineStartX(), startButtomY - (i * buttomLatitude), getKLineEndX(), startButtomY - (i * buttomLatitude), p);
            }
        }
    }

    /**
     * Fallback minute shown by drawMiddleFrame when it is given none.
     */
    protected CMinute defaultMinute;

    public CMinute getDefaultMinute() {
        return defaultMinute;
    }

    public void setDefaultMinute(CMinute defaultMinute) {
        this.defaultMinute = defaultMinute;
    }

    /**
     * Draws the strip in the middle gap: a dark rounded badge with the label text, then the count
     * and the money value of the given minute. A null minute falls back to defaultMinute, and if
     * that is also null both values show as 0.
     */
    public void drawMiddleFrame(Canvas canvas, CMinute currentMinute) {
        if (currentMinute == null) {
            currentMinute = getDefaultMinute();
        }
        long turnOver = 0;
        double amount = 0.00;
        if (currentMinute != null) {
            turnOver = currentMinute.getCount();
            amount = currentMinute.getMoney();
        }
        Paint p = new Paint();
        //中间填充
        p.setColor(Color.parseColor("#f7f7f7"));
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(DensityUtil.dp2px(getContext(), 12));
        //"分时量"
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#313743"));
        bgPaint.setStrokeWidth(borderWidth);

        float textWidth = p.measureText("分时量");
        RectF rectF = new RectF();
        // The badge spans from 58 px to 2 px above the bottom of the middle gap, which is 56 px
        // tall. With the default 60 px gap it leaves 2 px above and below.
        rectF.set(getKLineStartX() + 2, getTopKlineEndY() + getMiddleGapHeight() - 58,
                getKLineStartX() + 2 + textWidth + 20, getTopKlineEndY() + getMiddleGapHeight() - 2);
        canvas.drawRoundRect(rectF, 5, 5, bgPaint);
        // Vertically centres the text in the 56 px badge: the baseline sits (56 - textSize)/2
        // above the badge bottom. Example: a 36 px text size gives a baseline 10 px above the
        // bottom.
        float textY = getTopKlineEndY() + getMiddleGapHeight() - 2 - (56 - p.getTextSize()) / 2;
        canvas.drawText("分时量", getKLineStartX() + 12, textY, p);
        // Each later piece starts after the measured width of the piece before it plus a small
        // spacing, so labels and values run left to right without overlap.
        float turnOverStartX = rectF.right + 10;
        p.setColor(Color.BLACK);
        canvas.drawText("量:", turnOverStartX, textY, p);
        turnOverStartX += p.measureText("量:") + 5;
        //value
        p.setColor(Color.parseColor("#b0b0b0"));
        canvas.drawText("" + turnOver, turnOverStartX, textY, p);
        float amountStarX = turnOverStartX + p.measureText(turnOver + "") + 5;
        p.setColor(Color.BLACK);
        canvas.drawText("额:", amountStarX, textY, p);
        amountStarX += p.measureText("量:") + 5;
        //value
        p.setColor(Color.parseColor("#b0b0b0"));
        canvas.drawText("" + amount, amountStarX, textY, p);

    }

    /**
     * 底部框 时间点坐标
     */
    protected void drawButtomLongitudeTitle(Canvas canvas) {
        // Placeholder time labels use longitudeNum entries, not buttomlongitudeNum.
        if (xButtomTitles == null || xButtomTitles.isEmpty()) {
            xButtomTitles = new ArrayList<>();
            for (int i = 0; i < longitudeNum; i++) {
                xButtomTitles.add(new TitleValueEntity("--:--", getDefaultXTitlePaint()));
            }
        }
        // Labels are spread across the full chart width in size-1 gaps. Example: width 998 with
        // four labels gives a spacing of about 332.67.
        float longitudeWidth = getKlineWidth() / (xButtomTitles.size() - 1);
        float titleY;
        float startX = getKLineStartX();
        for (int i = 0; i < xButtomTitles.size(); i++) {
            Paint fontPaint;
            if (xButtomTitles.get(i).getFontPaint() == null) {
                fontPaint = getDefaultXTitlePaint();
            } else {
                fontPaint = xButtomTitles.get(i).getFontPaint();
            }

            // Centres each label vertically in the bottom gap. Example: height 1000, gap 40 and
            // text size 30 give a baseline at y = 995.
            titleY = getHeight() - (getButtomGapHeight() - fontPaint.getTextSize()) / 2;
            // The first label is left-aligned at the left edge and the last is right-aligned to
            // end 1 px before the right edge. The ones in between are centred on their gridline x,
            // so no label spills past the chart edges.
            if (i == 0) {
                canvas.drawText(xButtomTitles.get(i).getTitle(), startX, titleY, fontPaint);
            } else if (xButtomTitles.size() - 1 == i) {
                canvas.drawText(xButtomTitles.get(i).getTitle(), getKLineEndX() - 1 - fontPaint.measureText(xButtomTitles.get(i).getTitle()), titleY, fontPaint);
            } else {
                canvas.drawText(xButtomTitles.get(i).getTitle(), startX + (i * longitudeWidth) - fontPaint.measureText(xButtomTitles.get(i).getTitle()) / 2, titleY, fontPaint);
            }
        }
    }

    /**
     * 底部框 画纬线坐标
     */
    protected void drawButtomLatitudeTitle(Canvas canvas) {

        // Normally yButtomTitles is already filled by drawButtomLatitudeLine, so these "0.00"
        // placeholders show only when this method is called on its own.
        if (yButtomTitles == null || yButtomTitles.isEmpty()) {
            yButtomTitles = new ArrayList<>();
            for (int i = 0; i < buttomLatitudeNum; i++) {
                yButtomTitles.add(new TitleValueEntity("0.00", getDefaultYTitlePaint()));
            }
        }

        float buttomLatitude = getButtomKlineHeight() / (yButtomTitles.size() - 1);
        float startButtomY = getButtomKlineEndY();
        for (int i = 0; i < yButtomTitles.size(); i++) {
            Paint fontPaint;
            if (yButtomTitles.get(i).getFontPaint() == null) {
                fontPaint = getDefaultYTitlePaint();
            } else {
                fontPaint = yButtomTitles.get(i).getFontPaint();
            }

            float titleStartX = getKLineStartX() + 1;
            // The baseline is placed as in the top pane: 1 px above the bottom line for index 0,
            // one text size plus 1 px below the top line for the last, and half of
            // axisXTitleQuadrantHeight below the line for the rest.
            if (i == 0) {
                canvas.drawText(yButtomTitles.get(i).getTitle(), titleStartX, getButtomKlineEndY() - 1, fontPaint);
            } else if (yButtomTitles.size() - 1 == i) {
                canvas.drawText(yButtomTitles.get(i).getTitle(), titleStartX, startButtomY - (i * buttomLatitude) + 1 + fontPaint.getTextSize(), fontPaint);
            } else {
                canvas.drawText(yButtomTitles.get(i).getTitle(), titleStartX, startButtomY - (i * buttomLatitude) + axisXTitleQuadrantHeight / 2, fontPaint);
            }
        }
    }


    public abstract void drawButtonContent(Canvas canvas);

    public abstract void drawTopContent(Canvas canvas);

    /**
     * 滑动监听左右滑动
     */
    protected boolean moveLeft(float floatDistance) {
        return false;
    }

    protected boolean moveRight(float floatDistance) {
        return false;
    }

    /**
     * 缩放
     */
    protected boolean zoomIn() {
        return false;
    }

    protected boolean zoomOut() {
        return false;
    }


    /**
     * Returns a new Paint on each call, using longitudeFontColor and longitudeFontSize, so callers
     * may change it without affecting others.
     */
    public Paint getDefaultYTitlePaint() {
        Paint paint = new Paint();
        paint.setColor(longitudeFontColor);
        paint.setTextSize(longitudeFontSize);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Returns a new Paint each time, coloured with latitudeColor (the grid line colour, not
     * latitudeFontColor) and sized with latitudeFontSize.
     */
    public Paint getDefaultXTitlePaint() {
        Paint paint = new Paint();
        paint.setColor(latitudeColor);
        paint.setTextSize(latitudeFontSize);
        paint.setAntiAlias(true);
        return paint;
    }


    //y坐标转化
    public TitleValueEntity switchYTitle(double value, boolean isDash) {
        // Rounds half-up to two decimals and then goes through float, so trailing zeros are lost:
        // 12.345 gives "12.35" but 10.5 gives "10.5". A NaN or infinite value makes
        // BigDecimal.valueOf throw, and that is not caught here.
        TitleValueEntity entity = new TitleValueEntity();
        Paint paint = getDefaultYTitlePaint();
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        entity.setTitle(String.valueOf(bigDecimal.floatValue()));
        entity.setIsDash(isDash);
        entity.setFontPaint(paint);
        return entity;
    }

    //y坐标转化
    public TitleValueEntity switchYTitle(double value,String percent, boolean isDash) {
        // Same rounding as the two-argument version, and it also stores the percent text, which
        // drawTopLatitudeTitle draws right-aligned.
        TitleValueEntity entity = new TitleValueEntity();
        Paint paint = getDefaultYTitlePaint();
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        entity.setTitle(String.valueOf(bigDecimal.floatValue()));
        entity.setIsDash(isDash);
        entity.setPercent(percent);
        entity.setFontPaint(paint);
        return entity;
    }


    //将double四舍五入到指定小数位数，出错时返回0
    public double doubleDecimal(double v, int scale) {
        double val = 0;

        // A NaN or infinite v makes BigDecimal.valueOf throw NumberFormatException, which is
        // caught, and the method returns 0.
        int roundingMode = BigDecimal.ROUND_HALF_UP;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.

        try {
            // valueOf goes through the double's decimal string, so 2.345 with scale 2 rounds
            // half-up to 2.35, not to the binary value just below it.
            BigDecimal bd = BigDecimal.valueOf(v);
            bd = bd.setScale(scale, roundingMode);

            val = bd.doubleValue();
        } catch (Exception e) {
            val = 0;
        }
        return val;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Overwrites the point on every event, including moves and lifts, and leaves all handling
        // to View.
        touchPoint = new PointF(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    /**
     * Euclidean distance between the first two pointers. The event must hold at least two
     * pointers, or getX(1) fails.
     */
    private float calcDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call is kept, but its result is replaced right away by the sizes computed
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    private int measureWidth(int measureSpec) {
        int resultSize = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            // With no constraint from the parent, the view asks for zero size.
            case MeasureSpec.UNSPECIFIED:
                resultSize = 0;
                break;
            case MeasureSpec.AT_MOST:
                // Under AT_MOST the width takes the full spec size.
                resultSize = Math.max(0, specSize);
                break;
            case MeasureSpec.EXACTLY:
                resultSize = specSize;
                break;
        }
        return resultSize;
    }

    private int measureHeight(int measureSpec) {
        int resultSize = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                resultSize = 0;
                break;
            case MeasureSpec.AT_MOST:
                resultSize = Math.max(0, specSize);
                break;
            case MeasureSpec.EXACTLY:
                resultSize = specSize;
                break;
        }
        return resultSize;
    }

    /**
     * Only the first character's bounds are measured, so the result is that character's height.
     * The text must be non-empty, or the 0..1 range is out of bounds.
     */
    public float getTextHeight(Paint paint, String text) {

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, 1, bounds);

        return bounds.height();
    }

    @Override
    public PointF getTouchPoint() {
        // Null until the first touch event or setTouchPoint call.
        return touchPoint;
    }

    //顶部框 第一、第四象限绘制区长度
    public float getKlineWidth() {
        return super.getWidth() - borderWidth;
    }


    //////////////////////////////顶部框数据//////////////////////////////////////////////////////////////
    //k线图绘制Y轴起点
    public float getKLineStartX() {
        // The left edge sits one border width inside the view; getKLineEndX mirrors it on the
        // right.
        return 0 + borderWidth;
    }

    //k线图绘制Y轴终点
    public float getKLineEndX() {
        return super.getWidth() - borderWidth;
    }



    //顶部k线图绘制区域高度
    public float getTopKlineHeight() {
        // Example: height 1000 and ratio 0.4 give 600 - 2 = 598, the span from getTopKlineStartY
        // (2) to getTopKlineEndY (600).
        return super.getHeight() * (1 - indHeightRatio) - borderWidth;
    }

    //顶部k线横坐标轴 坐标值离框顶部的距离
    public float getTopKlineStartY() {
        return 0 + borderWidth;
    }

    //顶部k线横坐标轴 坐标值离框底部的距离
    public float getTopKlineEndY() {
        return super.getHeight() * (1 - indHeightRatio);
    }


    /////////////////////////////底部框数据///////////////////////////////////////////////////////////////

    //底部k线图绘制区域高度
    public float getButtomKlineHeight() {
        // Example: height 1000, ratio 0.4, border 2, gaps 60 and 40 give 400 - 2 - 60 - 40 = 298,
        // used as the spacing base for bottom horizontal lines.
        return (super.getHeight() * (indHeightRatio)) - borderWidth - middleGapHeight - buttomGapHeight;
    }

    //底部k线横坐标轴 坐标值离框顶部的距离
    public float getButtomKlineStartY() {
        // Starts below the top pane and the middle gap: 600 + 60 + 2 = 662 in the same example. It
        // is used as the top end of the bottom vertical lines.
        return super.getHeight() * (1 - indHeightRatio) + middleGapHeight + borderWidth;
    }

    //底部k线横坐标轴 坐标值离框底部的距离
    public float getButtomKlineEndY() {
        // Leaves the bottom gap for the time labels: 1000 - 2 - 40 = 958 in the same example.
        return super.getHeight() - borderWidth - buttomGapHeight;
    }

    public int getAxisXColor() {
        return axisXColor;
    }

    public void setAxisXColor(int axisXColor) {
        this.axisXColor = axisXColor;
    }

    public int getAxisYColor() {
        return axisYColor;
    }

    public void setAxisYColor(int axisYColor) {
        this.axisYColor = axisYColor;
    }

    public int getLongitudeColor() {
        return longitudeColor;
    }

    public void setLongitudeColor(int longitudeColor) {
        this.longitudeColor = longitudeColor;
    }

    public int getLatitudeColor() {
        return latitudeColor;
    }

    public void setLatitudeColor(int latitudeColor) {
        this.latitudeColor = latitudeColor;
    }

    public int getLongitudeFontColor() {
        return longitudeFontColor;
    }

    public void setLongitudeFontColor(int longitudeFontColor) {
        this.longitudeFontColor = longitudeFontColor;
    }

    public int getLatitudeFontColor() {
        return latitudeFontColor;
    }

    public void setLatitudeFontColor(int latitudeFontColor) {
        this.latitudeFontColor = latitudeFontColor;
    }

    public float getAxisXTitleQuadrantHeight() {
        return axisXTitleQuadrantHeight;
    }

    public void setAxisXTitleQuadrantHeight(float axisXTitleQuadrantHeight) {
        this.axisXTitleQuadrantHeight = axisXTitleQuadrantHeight;
    }

    public float getMiddleGapHeight() {
        return middleGapHeight;
    }

    public void setMiddleGapHeight(float middleGapHeight) {
        this.middleGapHeight = middleGapHeight;
    }

    public float getButtomGapHeight() {
        return buttomGapHeight;
    }

    public void setButtomGapHeight(float buttomGapHeight) {
        this.buttomGapHeight = buttomGapHeight;
    }

    public int getLatitudeNum() {
        return latitudeNum;
    }

    public void setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
    }

    public int getButtomLatitudeNum() {
        return buttomLatitudeNum;
    }

    public void setButtomLatitudeNum(int buttomLatitudeNum) {
        this.buttomLatitudeNum = buttomLatitudeNum;
    }

    public int getLongitudeNum() {
        return longitudeNum;
    }

    public void setLongitudeNum(int longitudeNum) {
        this.longitudeNum = longitudeNum;
    }

    public int getButtomlongitudeNum() {
        return buttomlongitudeNum;
    }

    public void setButtomlongitudeNum(int buttomlongitudeNum) {
        this.buttomlongitudeNum = buttomlongitudeNum;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getLongitudeFontSize() {
        return longitudeFontSize;
    }

    public void setLongitudeFontSize(int longitudeFontSize) {
        this.longitudeFontSize = longitudeFontSize;
    }

    public int getLatitudeFontSize() {
        return latitudeFontSize;
    }

    public void setLatitudeFontSize(int latitudeFontSize) {
        this.latitudeFontSize = latitudeFontSize;
    }

    public List<TitleValueEntity> getyTopTitles() {
        return yTopTitles;
    }

    public void setyTopTitles(List<TitleValueEntity> yTopTitles) {
        this.yTopTitles = yTopTitles;
    }

    public float getIndHeightRatio() {
        return indHeightRatio;
    }

    /**
     * Stored as given; the MIN/MAX ratio constants are not applied here, and the new split shows
     * on the next draw.
     */
    public void setIndHeightRatio(float indHeightRatio) {
        this.indHeightRatio = indHeightRatio;
    }

    public List<TitleValueEntity> getyButtomTitles() {
        return yButtomTitles;
    }

    public void setyButtomTitles(List<TitleValueEntity> yButtomTitles) {
        this.yButtomTitles = yButtomTitles;
    }

    public List<TitleValueEntity> getxButtomTitles() {
        return xButtomTitles;
    }

    public void setxButtomTitles(List<TitleValueEntity> xButtomTitles) {
        this.xButtomTitles = xButtomTitles;
    }

    public void setTouchPoint(PointF touchPoint) {
        this.touchPoint = touchPoint;
    }
}
