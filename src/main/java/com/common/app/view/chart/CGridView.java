/*
 * Draws a two-pane stock chart grid: an upper price pane and a lower volume pane, separated by a
 * band of height axisXTitleQuadrantHeight that holds the time labels. On every frame, onDraw first
 * asks the subclass to prepare data through the two init hooks, then draws the frames and axis
 * titles, then hands the canvas to the two abstract content methods so that content paints over
 * the grid. Every coordinate comes from the getters near the end, which derive the pane edges from
 * the view size, borderWidth and indHeightRatio, so changing those fields moves all drawing
 * together. The title lists are shared state: subclasses or callers set them, and the draw methods
 * fill a null or empty list with placeholder entries that then stay in the field.
 */
package com.common.app.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.common.app.common.util.DensityUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class CGridView extends View implements IChart {

    public static final String LOG_TAG = "CGridView";

    protected int axisXColor = Color.parseColor("#999999");
    protected int axisYColor = Color.parseColor("#999999");

    protected int longitudeColor = Color.parseColor("#999999");
    protected int latitudeColor = Color.parseColor("#999999");

    protected int longitudeFontColor = Color.parseColor("#222222");
    protected int latitudeFontColor = Color.parseColor("#222222");

    /**
     * Height in pixels of the band between the panes that holds the x-axis titles; it also offsets
     * the y-title baselines and shrinks the bottom pane.
     */
    protected float axisXTitleQuadrantHeight = 50;
    //分割线数量
    protected int latitudeNum = 4;
    //下方指标分割线数量
    protected int buttomLatitudeNum = 2;
    //纵坐标分割显示
    protected int longitudeNum = 2;
    /**
     * Copied from longitudeNum once, at construction, so later setLongitudeNum calls do not change
     * the bottom pane's vertical line count.
     */
    protected int buttomlongitudeNum = longitudeNum;


    /**
     * Static fields are initialized before any instance, so DEFAULT_DASH_EFFECT is already set
     * here even though it is declared further down.
     */
    protected PathEffect dashEffect = DEFAULT_DASH_EFFECT;


    /**
     * Inset in pixels on every side; it is both the stroke width of the frame lines and the offset
     * of the pane edges from the view bounds.
     */
    protected float borderWidth = 2;

    //纵坐标字体大小
    private int longitudeFontSize = DensityUtil.dp2px(getContext(), 10);
    private final int MIN_TITLE_FONT_SIZE = 10;

    //横坐标字体大小
    protected int latitudeFontSize = DensityUtil.dp2px(getContext(), 12);

    public static final float MAX_IND_HEIGHT_RATIO = 0.8f;
    public static final float MIN_IND_HEIGHT_RATIO = 0.25f;
    public static final float MIN_X_OFFSET = 6;
    //底部指标占比
    protected float indHeightRatio = 0.3f;

    /**
     * Dashes of 8 pixels on and 8 off, starting 1 pixel into the pattern.
     */
    public static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);

    protected List<TitleValueEntity> yTopTitles;
    protected List<TitleValueEntity> yButtomTitles;
    protected List<TitleValueEntity> xTitles;
    /**
     * Last touch position in view coordinates, or null until the first touch event; exposed
     * through getTouchPoint.
     */
    protected PointF touchPoint;

    public CGridView(Context context) {
        super(context);
    }

    public CGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The init hooks run before any drawing on every frame, so subclasses can refresh title lists
     * and scales from current data; the content methods run last, so their lines sit above the
     * grid and titles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //初始化顶部绘制数据
        initTopFrameData();
        //初始化底部绘制数据
        initButtomFrameData();
        super.onDraw(canvas);
        drawTopFrame(canvas);
        drawButtomFrame(canvas);
        drawTopContent(canvas);
        drawButtonContent(canvas);

    }

    public abstract void initTopFrameData();

    public abstract void initButtomFrameData();

    public abstract void drawTopContent(Canvas canvas);

    public abstract void drawButtonContent(Canvas canvas);

    /**
     * 顶部边框
     *
     * @param canvas
     */
    public void drawTopFrame(Canvas canvas) {
        //画左右竖线
        drawTopLongitudeLine(canvas);
        //画上下横线
        drawTopLatitudeLine(canvas);
        //画纵坐标文字
        drawTopLatitudeTitle(canvas);
        //画横坐标
        drawTopLongitudeTitle(canvas);
    }

    /**
     * 画左右边框竖线
     *
     * @param canvas
     */
    protected void drawTopLongitudeLine(Canvas canvas) {
        // Side lines use longitudeColor at borderWidth thickness and span the top pane from
        // borderWidth down to getTopKlineEndY.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(longitudeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(borderWidth);
        //画右竖线
        canvas.drawLine(getKLineEndX(), getTopKlineStartY(), getKLineEndX(), getTopKlineEndY(), paint);
        //画左竖线
        canvas.drawLine(getKLineStartX(), getTopKlineStartY(), getKLineStartX(), getTopKlineEndY(), paint);
    }

    /***
     * 画上下边框横线
     *
     * @param canvas
     */

    public void drawTopLatitudeLine(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(latitudeColor);
        paint.setStrokeWidth(borderWidth);
        //画上横线
        canvas.drawLine(getKLineStartX(), getTopKlineStartY(), getKLineEndX(), getTopKlineStartY(), paint);
        //画下横线
        canvas.drawLine(getKLineStartX(), getTopKlineEndY(), getKLineEndX(), getTopKlineEndY(), paint);

    }

    /**
     * 画横坐标文字
     * @param canvas
     */
    protected void drawTopLongitudeTitle(Canvas canvas) {
        // With no titles set, longitudeNum placeholder labels are stored in the field, so with the
        // default of 2 the first and last positions show dashes until real titles arrive.
        if(xTitles == null || xTitles.isEmpty()){
            xTitles =  new ArrayList<>();
            for (int i = 0; i < longitudeNum; i++) {
                //默认值
                xTitles.add(new TitleValueEntity("--:--",getDefaultXTitlePaint()));
            }
        }
        // Every x title is drawn with this default paint; any paint stored in the entities is not
        // used here.
        Paint xTitlePaint = getDefaultXTitlePaint();
        // Spacing between title anchors; for example, width 1076 with 3 titles gives 538. With one
        // title the divisor is zero, but the only index then takes the first branch, which never
        // reads the spacing.
        float perColumnWidth = getKlineWidth() / (xTitles.size()-1);
        float defaultStartX = getKLineStartX();
        for (int i = 0; i < xTitles.size(); i++) {
            float offsetX;
            float drawEndY;
            // Baseline inside the band below the top pane, roughly centering one line of text; for
            // example, top end 700, border 2, band 50 and font 36 give 700 + 2 + 50 - 7 = 745.
            float drawY = getTopKlineEndY() + getBorderWidth() +getAxisXTitleQuadrantHeight()- (getAxisXTitleQuadrantHeight() - getLatitudeFontSize()) / 2;
            if (i == 0) {
                offsetX = defaultStartX;
                drawEndY = drawY;
                canvas.drawText(xTitles.get(i).getTitle(),offsetX,drawEndY,xTitlePaint);
            } else if (xTitles.size()-1 == i) {
                // The last title is right-aligned one pixel inside the right edge, so its text
                // ends before the pane edge.
                offsetX =  getKLineEndX() - 1 - xTitlePaint.measureText(xTitles.get(i).getTitle());
                drawEndY = drawY;
                canvas.drawText(xTitles.get(i).getTitle(),offsetX,drawEndY,xTitlePaint);
            } else {
                // Middle titles are centered on their anchor; with spacing 538 and a 40-pixel
                // label, index 1 starts at 2 + 538 - 20 = 520.
                offsetX =  (defaultStartX + i * perColumnWidth) - xTitlePaint.measureText(xTitles.get(i).getTitle())/2;
                canvas.drawText(xTitles.get(i).getTitle(),offsetX,drawY,xTitlePaint);
            }
        }
    }
    /**
     * 画纵坐标文字
     * @param canvas
     */
    protected void drawTopLatitudeTitle(Canvas canvas) {
        // Defaults are latitudeNum labels of 0.00, stored in the field like the x defaults.
        if(yTopTitles == null || yTopTitles.isEmpty()){
            yTopTitles = new ArrayList<>();
            for (int position = 0; position < latitudeNum; position++) {
                yTopTitles.add(new TitleValueEntity("0.00",getDefaultYTitlePaint()));
            }
        }
        // Index 0 is the bottom row and the last index is the top row; for example, a top height
        // of 698 with 4 titles gives a step of about 232.67.
        float value = getTopKlineHeight() / (yTopTitles.size()-1);
        float startY = getTopKlineEndY() ;
        for (int i = 0; i < yTopTitles.size(); i++) {
            Paint yTitlePaint = null;
            // Each entry may carry its own paint, such as a color per value; a null paint falls
            // back to the default y paint.
            if (yTopTitles.get(i).getFontPaint() == null) {
                yTitlePaint = getDefaultYTitlePaint();
            } else {
                yTitlePaint = yTopTitles.get(i).getFontPaint();
            }
            // Value text is left-aligned just inside the left border, and percent text is
            // right-aligned just inside the right border; a null percent measures as empty, which
            // puts its x at the right edge minus the border.
            float axisLeftBorderX = getKLineStartX();
            float axisLeftTitleStartX = getBorderWidth() + axisLeftBorderX;

            //右边  百分百坐标
            float axisLeftTitlePercentStartX = getKLineEndX()
                    - yTitlePaint.measureText(yTopTitles.get(i).getPercent()==null?"":yTopTitles.get(i).getPercent())
                    - getBorderWidth();

            // The bottom label sits one pixel above the pane's lower edge.
            if (i == 0) {
                canvas.drawText(yTopTitles.get(i).getTitle(), axisLeftTitleStartX, getTopKlineEndY() - 1, yTitlePaint);
                if(yTopTitles.get(i).getPercent()!=null && !TextUtils.isEmpty(yTopTitles.get(i).getPercent()) ) {
                    canvas.drawText(yTopTitles.get(i).getPercent(), axisLeftTitlePercentStartX, getTopKlineEndY() - 1, yTitlePaint);
                }
            } else if (yTopTitles.size()-1 == i ) {
                // The top label is pushed down by the band height so it fits below the top edge;
                // for example, 700 - 3 x 232.67 + 50 + 1 gives 53.
                canvas.drawText(yTopTitles.get(i).getTitle(), axisLeftTitleStartX, getTopKlineEndY() - i * value + axisXTitleQuadrantHeight + 1, yTitlePaint);
                if(yTopTitles.get(i).getPercent()!=null && !TextUtils.isEmpty(yTopTitles.get(i).getPercent())) {
                    canvas.drawText(yTopTitles.get(i).getPercent(), axisLeftTitlePercentStartX, getTopKlineEndY() - i * value + axisXTitleQuadrantHeight + 1, yTitlePaint);
                }
            } else {
                // Middle labels sit half a band below their grid level; for example, index 1 gives
                // 700 - 232.67 + 25, about 492.
                canvas.drawText(yTopTitles.get(i).getTitle(), axisLeftTitleStartX, startY - i * value + axisXTitleQuadrantHeight / 2, yTitlePaint);
                if(yTopTitles.get(i).getPercent()!=null && !TextUtils.isEmpty(yTopTitles.get(i).getPercent()) ) {
                    canvas.drawText(yTopTitles.get(i).getPercent(), axisLeftTitlePercentStartX, startY - i * value + axisXTitleQuadrantHeight / 2, yTitlePaint);
                }
            }
        }
    }
    /**
     * 底部区域
     *
     * @param canvas
     */
    public void drawButtomFrame(Canvas canvas) {
        //画纵坐标
        drawButtomLatitudeLine(canvas);
        drawButtomLongitudeLine(canvas);
        // The horizontal lines are drawn before this call fills in default titles, so on a frame
        // with no titles their count comes from buttomLatitudeNum, which matches the defaults
        // created here.
        drawButtomLatitudeTitle(canvas);
    }

    /**
     * @param canvas
     */
    protected void drawButtomLongitudeLine(Canvas canvas) {
        //画竖线 交易量指标
        int buttomlongitudeNum = this.buttomlongitudeNum;
        // Plain paint without anti-aliasing, at the default hairline stroke width.
        Paint gridLinePaint = new Paint();
        gridLinePaint.setColor(longitudeColor);
        // A count of one or fewer draws nothing; with a count of 2, the lines land on the left and
        // right edges, at 2 and 1078 for a 1080-wide view.
        if (buttomlongitudeNum > 1) {
            float value = getKlineWidth() / (buttomlongitudeNum - 1);
            float startX = getKLineStartX();
            for (int i = 0; i < this.buttomlongitudeNum; i++) {
                // Each line ends at the same x where it starts.
                canvas.drawLine(startX + (i * value), getButtomKlineStartY(), startX + (i * value), getButtomKlineEndY(), gridLinePaint);
            }
        }
    }

    /***
     * 画纵坐标线
     *
     * @param canvas
     */

    public void drawButtomLatitudeLine(Canvas canvas) {
        // The line count follows the bottom titles when they are present, so each title has a grid
        // line at its level.
        int latitudeNum = this.buttomLatitudeNum;
        if(yButtomTitles != null && !yButtomTitles.isEmpty()){
            latitudeNum = yButtomTitles.size();
        }
        //画横线 纵坐标
        Paint latitudePaint = new Paint();
        latitudePaint.setColor(latitudeColor);
        if (latitudeNum > 1) {
            // For example, a bottom height of 246 with 3 lines gives a step of 123, which places
            // lines at 998, 875 and 752.
            float latitudeScale = getButtomKlineHeight() / (latitudeNum - 1);
            float startY = getButtomKlineEndY();
            for (int i = 0; i < latitudeNum; i++) {
                canvas.drawLine(this.getKLineStartX(), startY - (i * latitudeScale), this.getKLineEndX(), startY - (i * latitudeScale), latitudePaint);
            }
        }

    }

    protected void drawButtomLatitudeTitle(Canvas canvas) {
        // Defaults are buttomLatitudeNum labels of 0.00, kept in the field.
        if(yButtomTitles == null || yButtomTitles.isEmpty()){
            yButtomTitles = new ArrayList<>();
            for (int i = 0; i <buttomLatitudeNum; i++) {
                //默认值
                yButtomTitles.add(new TitleValueEntity("0.00",getDefaultYTitlePaint()));
            }
        }
        // Index 0 is again the bottom row and the baselines follow the top pane's pattern, but all
        // labels here are right-aligned one pixel inside the right edge.
        float value = getButtomKlineHeight() / (yButtomTitles.size()-1);
        float startY = getButtomKlineEndY() ;
        for (int i = 0; i < yButtomTitles.size(); i++) {
            Paint yTitlePaint = null;
            if (yButtomTitles.get(i).getFontPaint() == null) {
                yTitlePaint = getDefaultYTitlePaint();
            } else {
                yTitlePaint = yButtomTitles.get(i).getFontPaint();
            }
            float axisLeftTitleStartX = getKLineEndX() - yTitlePaint.measureText(yButtomTitles.get(i).getTitle()) - 1 ;
            if (i == 0) {
                canvas.drawText(yButtomTitles.get(i).getTitle(), axisLeftTitleStartX, getButtomKlineEndY() - 1, yTitlePaint);
            } else if (yButtomTitles.size()-1 == i) {
                canvas.drawText(yButtomTitles.get(i).getTitle(), axisLeftTitleStartX, startY - i * value + 1 + axisXTitleQuadrantHeight, yTitlePaint);
            } else {
                canvas.drawText(yButtomTitles.get(i).getTitle(), axisLeftTitleStartX, startY - i * value + axisXTitleQuadrantHeight / 2, yTitlePaint);
            }
        }
        // Fixed volume caption at the top left of the bottom pane, with its baseline one font
        // height plus a pixel below the pane start.
        canvas.drawText("成交量",this.getKLineStartX() + 1,getButtomKlineStartY() + getLatitudeFontSize() + 1,getDefaultYTitlePaint());
    }

    /**
     * Returns a new Paint on each call; y titles take the longitude font fields, while
     * getDefaultXTitlePaint uses the latitude ones.
     */
    public Paint getDefaultYTitlePaint() {
        Paint yTitlePaint = new Paint();
        yTitlePaint.setColor(longitudeFontColor);
        yTitlePaint.setTextSize(longitudeFontSize);
        yTitlePaint.setAntiAlias(true);
        return yTitlePaint;
    }

    public Paint getDefaultXTitlePaint() {
        Paint xTitlePaint = new Paint();
        xTitlePaint.setColor(latitudeFontColor);
        xTitlePaint.setTextSize(latitudeFontSize);
        xTitlePaint.setAntiAlias(true);
        return xTitlePaint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only records the position; whether the event is consumed is left to View.
        touchPoint = new PointF(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    /**
     * These hooks report whether a zoom or move happened; here they do nothing and return false.
     */
    protected boolean zoomIn() {
        return false;
    }

    protected boolean zoomOut() {
        return false;
    }


    protected boolean moveLeft(float offsetX) {
        return false;
    }

    protected boolean moveRight(float offsetX) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call meets View's measurement contract, and its result is then replaced by the
        // sizes below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        // EXACTLY and AT_MOST both yield the spec size, since the max with 0 leaves it unchanged;
        // UNSPECIFIED yields 0.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.max(result, specSize);
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        // Same rule as measureWidth: the spec size for EXACTLY or AT_MOST, and 0 otherwise.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.max(result, specSize);
        }
        return result;
    }

    public float getTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        // Measures only the first character, so the text must be non-empty; the result is that
        // glyph's height, not the whole string's.
        paint.getTextBounds(text, 0, 1, bounds);
        return bounds.height();
    }

    @Override
    public PointF getTouchPoint() {
        return touchPoint;
    }

    /**
     * 获取K线表宽度
     */
    public float getKlineWidth() {
        // Example: width 1080, border 2 gives start 2, end 1078 and width 1076.
        return getKLineEndX() - getKLineStartX();
    }

    /**
     * 获取K线图实际的X轴的起点
     */
    public float getKLineStartX() {
        // Both x edges are inset by borderWidth so that the border stroke stays inside the view.
        return borderWidth;
    }

    public float getKLineEndX() {
        return super.getWidth() - borderWidth;
    }

    /**
     * 顶部K线图高度
     */
    public float getTopKlineHeight() {
        // Example: height 1000, ratio 0.3, border 2, band 50 gives topEndY 700, top height 698,
        // bottom start 752, bottom end 998 and bottom height 246.
        return super.getHeight() * (1 - indHeightRatio) - borderWidth;
    }

    public float getTopKlineStartY() {
        return borderWidth;
    }

    /**
     * 顶部K线图终点Y坐标
     */
    public float getTopKlineEndY() {
        // No border is subtracted here, because the top pane's lower frame line is drawn on this y
        // and the title band starts right below it.
        return super.getHeight() * (1 - indHeightRatio);
    }

    /**
     * 底部指标图高度
     */
    public float getButtomKlineHeight() {
        // Equals the bottom end minus the bottom start, (H - b) - (H(1 - r) + band + b), so these
        // three getters must change together.
        return super.getHeight() * indHeightRatio - 2 * borderWidth - axisXTitleQuadrantHeight;
    }

    /**
     * 获取下方指标的图表起点Y坐标
     */
    public float getButtomKlineStartY() {
        // Skips the title band and one border below the top pane.
        return (super.getHeight() * (1 - indHeightRatio)) + axisXTitleQuadrantHeight + borderWidth;
    }

    public float getButtomKlineEndY() {
        return super.getHeight()-borderWidth;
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

    /**
     * The list is held by reference; the draw methods may fill a null or empty list with
     * placeholders, which getyTopTitles then returns.
     */
    public void setyTopTitles(List<TitleValueEntity> yTopTitles) {
        this.yTopTitles = yTopTitles;
    }

    public float getIndHeightRatio() {
        return indHeightRatio;
    }

    /**
     * Takes effect on the next draw; every pane coordinate getter reads this ratio, so the split
     * between the panes moves as a whole.
     */
    public void setIndHeightRatio(float indHeightRatio) {
        this.indHeightRatio = indHeightRatio;
    }

    public List<TitleValueEntity> getxTitles() {
        return xTitles;
    }

    public void setxTitles(List<TitleValueEntity> xTitles) {
        this.xTitles = xTitles;
    }

    public List<TitleValueEntity> getyButtomTitles() {
        return yButtomTitles;
    }

    public void setyButtomTitles(List<TitleValueEntity> yButtomTitles) {
        this.yButtomTitles = yButtomTitles;
    }

    /**
     * 成交量标题, 保留两位小数
     */
    public TitleValueEntity switchYTitle(double vol) {
        // The entity carries a default y paint and no percent, matching what the bottom-pane title
        // drawing reads.
        TitleValueEntity titleValueEntity = new TitleValueEntity();
        Paint yTitlePaint = getDefaultYTitlePaint();
        // BigDecimal.valueOf takes the double's decimal text, which is then rounded half-up and
        // printed with two decimals and no exponent. Example: 1234.567 gives "1234.57". NaN or an
        // infinite vol throws NumberFormatException
        // here.
        String itemStr = BigDecimal.valueOf(vol).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        titleValueEntity.setTitle(itemStr);
        titleValueEntity.setFontPaint(yTitlePaint);
        return titleValueEntity;
    }
    public double doubleDecimal(double value, int scale){
        double c = 0.00;
        try {
            // Rounds the decimal text half-up, so 2.345 with scale 2 gives 2.35. NaN or infinity
            // throw inside and return 0.0.
            BigDecimal e = BigDecimal.valueOf(value);
            c = e.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception ignored) {
            ;
        }
        return c;
    }



    /**
     * Lets callers replace or clear the point that onTouchEvent otherwise records.
     */
    public void setTouchPoint(PointF touchPoint) {
        this.touchPoint = touchPoint;
    }

}
