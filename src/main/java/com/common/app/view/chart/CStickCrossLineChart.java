/*
 * Overlays the candle chart it is given through setStickGridChart and routes touch gestures to it.
 * A small state machine in touchMode separates presses, horizontal pans and two-finger zooms,
 * which are forwarded to the stick chart and redraw it. Pressing near where the crosshair was last
 * released, or after a click or long press has set isClick, turns the crosshair on. The crosshair
 * then follows the finger, holds the scrolling parents still and reports the candle under the
 * finger to the move listener. onDraw reads the same stick chart for the moving-average labels and
 * the crosshair lines.
 */
package com.common.app.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.common.app.view.ObservableScrollView;

/**
 * Transparent layer over a CStickChart of the same size. It draws the crosshair and the moving
 * average labels, and turns touches into pans, pinch zooms, clicks and long presses on the
 * chart below.
 */
public class CStickCrossLineChart extends CGridView {

    /**
     * Gesture states: NONE ignores moves, DOWN is a press not yet moved past the pan threshold,
     * MOVE is panning and ZOOM is a two-finger pinch.
     */
    private static final int NONE = 0;
    private static final int DOWN = 1;
    private static final int MOVE = 2;
    private static final int ZOOM = 3;
    /** A press this close (px) to where the crosshair was released picks it up again. */
    private static final float NEAR_DISTANCE = 40;
    /**
     * A press counts as a click only if released within this many milliseconds.
     */
    private static final long CLICK_TIMEOUT = 1000;
    /**
     * Drawn from the last entry back, so MA5 lands rightmost and MA20 leftmost.
     */
    private static final int[] SMA_PERIODS = {20, 10, 5};

    private int crossLinesColor = Color.BLUE;
    private int labelBackgroundColor = Color.parseColor("#999999");

    private CStickChart stickChart;
    private ObservableScrollView scrollView;
    private GestureDetector gestureDetector;
    private CLongPressListener longPressListener;
    private LineMoveListener moveListener;

    /** Set while the crosshair was switched on by a click or long press, so it stays on. */
    public boolean isClick;
    /**
     * Whether the crosshair is showing and being dragged; onDraw draws the cross lines only while
     * it is set.
     */
    private boolean isNear = false;
    /**
     * Starts far left of the view, so a first press in the chart area normally cannot count as
     * near it.
     */
    private float lastPositionX = -1000;
    /**
     * A copy of the last click's up event, kept for click listeners to read through getClickEvent.
     */
    private MotionEvent clickEvent;

    private int touchMode = NONE;
    /**
     * Set by a long press or a crosshair drag so that the following ACTION_UP is not taken as a
     * click.
     */
    private boolean dragged = false;
    private float lastMotionX;
    private float oldDistance;
    private long downTime;
    private float touchSlop;

    public CStickCrossLineChart(Context context) {
        super(context);
        init(context);
    }

    public CStickCrossLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Marks the gesture as used so the finger's release does not also fire a click.
                dragged = true;
                if (longPressListener != null) {
                    longPressListener.performLongClicked(CStickCrossLineChart.this, e);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No grid of its own: the chart below draws it.
        if (stickChart == null) {
            return;
        }
        drawSmaTitles(canvas);
        // Without a touch point there is no place for the cross, so only the labels are drawn.
        if (isNear && getTouchPoint() != null) {
            drawHorizontalLine(canvas);
            drawVerticalLine(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returning true keeps this view as the target for the rest of the gesture, even
        // when there is no chart to act on.
        if (event == null || stickChart == null) {
            return true;
        }
        // Every event reaches the detector, so a pan or a drag cancels a pending long press.
        gestureDetector.onTouchEvent(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Presses outside the K-line area leave touchMode at NONE, so the moves of that
                // gesture are ignored as well.
                if (x < stickChart.getKLineStartX() || x > stickChart.getKLineEndX()
                        || event.getY() < stickChart.getTopKlineStartY()
                        || event.getY() > stickChart.getButtomKlineEndY()) {
                    touchMode = NONE;
                    return true;
                }
                touchMode = DOWN;
                dragged = false;
                lastMotionX = x;
                downTime = System.currentTimeMillis();
                // Within 40 px of the last release point the crosshair is picked up again.
                // Otherwise it is dropped unless a click or long press holds it on through
                // isClick.
                if (Math.abs(lastPositionX - x) < NEAR_DISTANCE) {
                    isNear = true;
                } else if (!isClick) {
                    isNear = false;
                }
                if (isNear) {
                    // Once the crosshair is grabbed, the parents stop intercepting and the
                    // listener gets the candle under the finger straight away.
                    holdTouch();
                    notifyMove(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == NONE) {
                    break;
                }
                if (isNear) {
                    // The crosshair follows the finger; the chart does not pan.
                    dragged = true;
                    notifyMove(event);
                    break;
                }
                if (touchMode == DOWN || touchMode == MOVE) {
                    float dx = x - lastMotionX;
                    // The pan threshold is the larger of touch slop and one stick width; with slop
                    // 16 and sticks 24 px wide a pan needs over 24 px. lastMotionX moves only
                    // after a step, so small moves add up.
                    if (Math.abs(dx) > Math.max(touchSlop, stickChart.getStickWidth())) {
                        touchMode = MOVE;
                        // A finger moving right shows older candles.
                        boolean moved = dx > 0 ? moveLeft(Math.abs(dx)) : moveRight(Math.abs(dx));
                        lastMotionX = x;
                        if (moved) {
                            invalidate();
                        }
                    }
                } else if (touchMode == ZOOM && event.getPointerCount() > 1) {
                    float distance = calcDistance(event);
                    // Pinch steps fire only once the finger distance has changed by more than
                    // touch slop since the last step; spreading the fingers zooms in.
                    if (Math.abs(distance - oldDistance) > touchSlop) {
                        boolean zoomed = distance > oldDistance ? zoomIn() : zoomOut();
                        oldDistance = distance;
                        if (zoomed) {
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A click needs the gesture to stay in DOWN (never panned or pinched), no long
                // press or crosshair drag, and a release under CLICK_TIMEOUT.
                if (touchMode == DOWN && !dragged && System.currentTimeMillis() - downTime < CLICK_TIMEOUT) {
                    if (clickEvent != null) {
                        // The previous copy is recycled before a new one replaces it. obtain makes
                        // a copy because the framework reuses the event it passes in.
                        clickEvent.recycle();
                    }
                    clickEvent = MotionEvent.obtain(event);
                    performClick();
                }
                // A crosshair that is not pinned by isClick remembers where it was let go, so the
                // next press near that x picks it up.
                if (isNear && !isClick) {
                    lastPositionX = x;
                }
                if (moveListener != null) {
                    moveListener.cancelNotify();
                }
                releaseTouch();
                touchMode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseTouch();
                touchMode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a zoom only when the two fingers are more than touch slop
                // apart.
                oldDistance = calcDistance(event);
                if (oldDistance > touchSlop) {
                    touchMode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger ends the gesture, so the remaining finger does nothing until
                // a new press.
                touchMode = NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private void notifyMove(MotionEvent event) {
        if (moveListener != null) {
            moveListener.moveNotify(event, stickChart.getIntersectionEntity(event.getX()));
        }
    }

    /** Keeps the page from scrolling while the crosshair is dragged. */
    private void holdTouch() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (scrollView != null) {
            scrollView.setTouchEnabled(false);
        }
    }

    private void releaseTouch() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (scrollView != null) {
            scrollView.setTouchEnabled(true);
        }
    }

    /**
     * Measures the distance between the first two pointers only.
     */
    private float calcDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected boolean moveLeft(float offsetX) {
        // The pan, move and zoom overrides redraw the stick chart themselves, because this layer
        // draws only the overlay.
        boolean moved = stickChart.moveLeft(offsetX);
        if (moved) {
            stickChart.invalidate();
        }
        return moved;
    }

    @Override
    protected boolean moveRight(float offsetX) {
        boolean moved = stickChart.moveRight(offsetX);
        if (moved) {
            stickChart.invalidate();
        }
        return moved;
    }

    @Override
    protected boolean zoomIn() {
        boolean zoomed = stickChart.zoomIn();
        if (zoomed) {
            stickChart.invalidate();
        }
        return zoomed;
    }

    @Override
    protected boolean zoomOut() {
        boolean zoomed = stickChart.zoomOut();
        if (zoomed) {
            stickChart.invalidate();
        }
        return zoomed;
    }

    /**
     * MA20, MA10 and MA5 at the crosshair, or at the newest shown candle when the crosshair is
     * off, right-aligned along the top edge.
     */
    protected void drawSmaTitles(Canvas canvas) {
        // When the crosshair is off, the labels read the newest shown candle, one pixel inside the
        // right edge.
        float x = isNear && getTouchPoint() != null ? getTouchPoint().x : stickChart.getKLineEndX() - 1;
        float gap = stickChart.getDefaultSmaTextSize();
        float right = stickChart.getKLineEndX() - getBorderWidth() - 4;
        float baseline = stickChart.getTopKlineStartY() + stickChart.getDefaultSmaTextSize() + 2;
        // Each label's width is taken off the right edge before it is drawn, with a gap of one
        // label text size between labels. Missing averages are skipped without leaving a gap.
        for (int i = SMA_PERIODS.length - 1; i >= 0; i--) {
            TitleValueEntity sma = stickChart.getIntersectionSmaEntity(x, SMA_PERIODS[i]);
            if (sma == null || sma.getFontPaint() == null) {
                continue;
            }
            right -= sma.getFontPaint().measureText(sma.getTitle());
            canvas.drawText(sma.getTitle(), right, baseline, sma.getFontPaint());
            right -= gap;
        }
    }

    /** The close of the candle under the crosshair, with its price at the left edge. */
    protected void drawHorizontalLine(Canvas canvas) {
        StickData entity = stickChart.getIntersectionEntity(getTouchPoint().x);
        double max = stickChart.getMaxValue();
        double min = stickChart.getMinValue();
        // A flat or empty range would divide by zero, so no line is drawn.
        if (entity == null || max <= min) {
            return;
        }
        float top = stickChart.getTopKlineStartY();
        float bottom = stickChart.getTopKlineEndY();
        // The close is placed linearly between max at the top and min at the bottom, then clamped
        // to the top pane. For example, max 12, min 10, close 11 and a 200 px pane give top + 100.
        float y = (float) (top + (max - entity.getClose()) / (max - min) * stickChart.getTopKlineHeight());
        y = Math.max(top, Math.min(bottom, y));

        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setColor(crossLinesColor);
        canvas.drawLine(stickChart.getKLineStartX(), y, stickChart.getKLineEndX(), y, linePaint);

        Paint textPaint = labelTextPaint();
        String text = String.valueOf(entity.getClose());
        float width = textPaint.measureText(text) + 10;
        float height = textPaint.getTextSize() + 8;
        // The price box is centred on the line but kept inside the top pane; the text gets 5 px of
        // left padding.
        float boxTop = Math.max(top, Math.min(bottom - height, y - height / 2));
        Paint boxPaint = new Paint();
        boxPaint.setColor(labelBackgroundColor);
        boxPaint.setStyle(Paint.Style.FILL);
        float left = stickChart.getKLineStartX();
        canvas.drawRect(new RectF(left, boxTop, left + width, boxTop + height), boxPaint);
        canvas.drawText(text, left + 5, boxTop + height - 4 - textPaint.descent(), textPaint);
    }

    /** The touched x through both panes, with the candle's time in the band between them. */
    protected void drawVerticalLine(Canvas canvas) {
        float x = getTouchPoint().x;
        float start = stickChart.getKLineStartX();
        float end = stickChart.getKLineEndX();
        // An x at or left of zero means no usable touch; any other x is clamped into the K-line
        // range before drawing.
        if (x <= 0) {
            return;
        }
        x = Math.max(start, Math.min(end, x));
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setColor(crossLinesColor);
        canvas.drawLine(x, stickChart.getTopKlineStartY(), x, stickChart.getButtomKlineEndY(), linePaint);

        StickData entity = stickChart.getIntersectionEntity(x);
        if (entity == null || entity.getTime() == null) {
            return;
        }
        Paint textPaint = labelTextPaint();
        float width = textPaint.measureText(entity.getTime()) + 10;
        // The time box is centred on the line, then pushed back so it stays between the K-line
        // start and end.
        float left = Math.max(start, Math.min(end - width, x - width / 2));
        float bandTop = stickChart.getTopKlineEndY();
        float bandBottom = bandTop + stickChart.getAxisXTitleQuadrantHeight();
        Paint boxPaint = new Paint();
        boxPaint.setColor(labelBackgroundColor);
        boxPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new RectF(left, bandTop, left + width, bandBottom), boxPaint);
        // Centres the text size vertically in the band between the two panes.
        float baseline = bandBottom - (bandBottom - bandTop - textPaint.getTextSize()) / 2 - textPaint.descent();
        canvas.drawText(entity.getTime(), left + 5, baseline, textPaint);
    }

    private Paint labelTextPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(stickChart.getLongitudeFontSize());
        return paint;
    }

    /**
     * The frame and content hooks are left empty, so this layer draws no grid or data of its own.
     */
    @Override
    public void initTopFrameData() {
    }

    @Override
    public void initButtomFrameData() {
    }

    @Override
    public void drawTopContent(Canvas canvas) {
    }

    @Override
    public void drawButtonContent(Canvas canvas) {
    }

    public void setStickGridChart(CStickChart stickChart) {
        this.stickChart = stickChart;
    }

    public void setScrollView(ObservableScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public MotionEvent getClickEvent() {
        return clickEvent;
    }

    public boolean isNear() {
        return isNear;
    }

    public void setNear(boolean near) {
        isNear = near;
    }

    public void setLastPositionX(float lastPositionX) {
        this.lastPositionX = lastPositionX;
    }

    public void setLongPressListener(CLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void setMoveListener(LineMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * moveNotify gets the candle under the finger, or null where there is none.
     */
    public interface LineMoveListener {
        /**
         * Called on the press that grabs the crosshair and on every move while it is held.
         */
        void moveNotify(MotionEvent event, StickData stickData);

        /**
         * Called on each ACTION_UP that the chart handles.
         */
        void cancelNotify();
    }
}
