/*
 * Draws a crosshair over a CTimeChart and turns touches on its K-line area into chart actions. A
 * touch that lands within 40 px of the last crosshair x enters "near" mode. In that mode each move
 * reports the minute entity under the finger to the move listener and the outer scroll view stops
 * taking touches. Outside near mode, a one-finger drag pans the chart and a two-finger pinch zooms
 * it. lineChart does the real work and redraws itself. lineChart must be set before any drawing or
 * touch, because most paths use it without a null check.
 */
package com.common.app.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.common.app.view.ObservableScrollView;

/**
 *
 * 横竖切割线视图，主要处理用户Touch事件
 */
public class CLineCrossLineChart extends CLineView {

	private int crossLinesColor = Color.BLUE;// 默认横竖切割线颜色为蓝色
	private int crossLinesFontColor = Color.parseColor("#e0e0e0");// 默认横竖切割线字体颜色
	private CTimeChart lineChart;// K线视图
	private static final int TOUCH_SLOP = 20;
	private GestureDetector mGestureDetector;
	private CLongPressListener cLongPressListener;
	/**
	 * Gets moveNotify on down and move while in near mode, and cancelNotify on every up inside the
	 * K-line area.
	 */
	private LineMoveListener moveListener;

	/**
	 * This scroll view has touch turned off while a near-mode touch is down, and back on at up or
	 * cancel.
	 */
	public void setScrollView(ObservableScrollView scrollView) {
		this.scrollView = scrollView;
	}

	private ObservableScrollView scrollView;

	public CLineCrossLineChart(Context context) {
		super(context);
		init(context);
	}

	public CLineCrossLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Builds the gesture detector once. Only its long-press callback does anything beyond the
	 * defaults.
	 */
	private void init(final Context context) {
		// 初始化手势监听器
		if (mGestureDetector == null)
			mGestureDetector = new GestureDetector(
					new PicGestureDetectorLis());

	}

	/**
	 * The cross lines are drawn only in near mode. The middle frame is always drawn: with the
	 * entity under the touch point, with null when there is no touch point or entity, or with the
	 * default minute when not near.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (isNear) {
			drawHorizontalLine(canvas);
			drawVerticalLine(canvas);
		}
		if (isNear) {
			if (getTouchPoint() != null && lineChart.getIntersectionEntity(getTouchPoint().x) != null) {
				drawMiddleFrame(canvas, lineChart.getIntersectionEntity(getTouchPoint().x));
			} else {
				drawMiddleFrame(canvas, null);
			}
		} else {
			drawMiddleFrame(canvas, getDefaultMinute());
		}
	}

	@Override
	public CMinute getDefaultMinute(){
		return lineChart.getDefaultMinute();
	}

	/**
	 * Holds NONE, ZOOM, DOWN or MOVE. Pointer up sets NONE, which stops both panning and zooming
	 * until the next down.
	 */
	private int touchMode;

	private final int NONE = 0;
	private final int ZOOM = 1;
	private final int DOWN = 2;
	private final int MOVE = 3;
	private float olddistance = 0;
	private float newdistance = 0;
	private MotionEvent mTouchTouch;
	/** 上次触摸的X坐标位置 */
	private float mLastMotionX;
	/**
	 * Sums horizontal movement since mLastMotionX and is reset after each pan step.
	 */
	private float xMoveOffset = 0;
	/**
	 * When true, a down far from the line keeps the current isNear, and an up in near mode leaves
	 * lastPositionX unchanged.
	 */
	public boolean isClick;
	private long downTime = 0l;
	/**
	 * Starts at 0, so a down at x below 40 enters near mode even before any crosshair has been
	 * placed.
	 */
	private float lastPositionX;
	private boolean isNear = false;
	/**
	 * Set by any move in near mode, so the following up does not count as a click.
	 */
	private boolean isInterput = false;

	/**
	 * Returns true for every event, so this view consumes all touches, including those outside the
	 * chart area.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent even) {
		boolean handled = false;
		if (even == null)
			return true;
		int x = (int) even.getX();
		int y = (int) even.getY();
		// 触摸点在K线区域之外时不处理
		if (lineChart != null && (even.getX() < lineChart.getKLineStartX() || even.getX() > lineChart.getKLineEndX()|| even.getY() < lineChart.getTopKlineStartY() || even.getY() > lineChart.getTopKlineEndY())) {
			return true;
		}
		// The slop is 5 when width/40 is below 5, otherwise width/50 using integer division. For
		// width 1080: 1080/40 = 27, so the slop is 1080/50 = 21.
		float mTouchSlop ;
		if (super.getWidth() / 40 < 5) {
			 mTouchSlop = 5;
		} else {
			 mTouchSlop = (float) (super.getWidth() / 50);
		}
		switch (even.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (isNear) {
				isInterput = true;
				if (moveListener != null) {
					moveListener.moveNotify(even, lineChart.getIntersectionEntity(even.getX()));
				}
				return true;
			}
			if (touchMode != ZOOM && touchMode != NONE) {
				// The offset can pass the slop and still be under 6. For example, width 200 gives
				// a slop of 4, and a 5 px move breaks out. mLastMotionX is kept, so the next move
				// adds its whole distance from the same start again.
				if (Math.abs(mLastMotionX - (int) even.getX()) > mTouchSlop) {
					xMoveOffset = xMoveOffset
							+ Math.abs(mLastMotionX - even.getX());
					if (xMoveOffset < 6) {
						break;
					}
					touchMode = MOVE;
					Log.e("offent", ">>>>>" + xMoveOffset + "<<<<<");
					// A finger moving right (mLastMotionX below the new x) calls moveLeft; a
					// finger moving left calls moveRight.
					boolean isMove = mLastMotionX < (int) even.getX() ? moveLeft(xMoveOffset) : moveRight(xMoveOffset);
					xMoveOffset = 0;
					mLastMotionX = even.getX();// 重新标点坐标
					if (isMove) {
						invalidate();// 重绘界面
						return true;
					}
					handled = true;
				}
			}
			// Spreading the fingers calls zoomIn and pinching calls zoomOut. This happens only
			// when the distance changed by more than the slop since the last step.
			if (touchMode == ZOOM) {
				newdistance = calcDistance(even);
				if (newdistance > mTouchSlop
						&& Math.abs(newdistance - olddistance) > mTouchSlop) {
					boolean isZoom = newdistance > olddistance ? zoomIn()
							: zoomOut();
					olddistance = newdistance;
					if (isZoom) {
						invalidate();// 重绘界面
						return true;
					}
					handled = true;
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
            isInterput = false;
			touchMode = DOWN;
			mLastMotionX = x;
			downTime = System.currentTimeMillis();
			// With lastPositionX at 300, a down at 330 enters near mode. A down at 400 clears it
			// unless isClick is set.
			if (Math.abs(lastPositionX - even.getX()) < 40) {
				isNear = true;
			} else if (!isClick) {
				isNear = false;
			}
			if (isNear) {
				if (scrollView != null) {
					scrollView.setTouchEnabled(false);
				}
				if (moveListener != null) {
					moveListener.moveNotify(even, lineChart.getIntersectionEntity(even.getX()));
				}
				handled = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Counts as a tap only if there was no pan, zoom or near-mode move and the press
			// lasted under 1000 ms. The event is kept for getClickEvent.
			if (touchMode == DOWN && !isInterput && System.currentTimeMillis() - downTime < 1000) {
				mTouchTouch = even;
				this.performClick();
			}
			if (isNear)
				if (!isClick) {
					lastPositionX= even.getX();
				}
			if (moveListener != null) {
				moveListener.cancelNotify();
			}
		// The up case has no break, so it continues into these cancel steps.
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (scrollView != null) {
				scrollView.setTouchEnabled(true);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom starts only if the two fingers are farther apart than the slop; olddistance
			// becomes the baseline.
			if (calcDistance(even) > mTouchSlop) {
				touchMode = ZOOM;// 标记为缩放模式
				olddistance = calcDistance(even);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = NONE;// 标记为无操作模式
			break;
		default:
			break;
		}
		// The detector sees only events not marked handled. A press that pans, zooms or starts
		// near mode is therefore hidden from long-press detection.
		if (mGestureDetector != null) {
			if (handled) {
			} else {
				mGestureDetector.onTouchEvent(even);
			}
		}
		return true;
	}

	public MotionEvent getClickEvent(){
		return mTouchTouch;
	}

	/**
	 * Straight-line distance between pointers 0 and 1. It is called only on pointer down or in
	 * ZOOM mode.
	 */
	private float calcDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Each move and zoom method forwards to lineChart and redraws it only when it reports a
	 * change. The caller invalidates this overlay.
	 */
	@Override
	protected boolean moveLeft(float xMoveDis) {
		boolean move = lineChart.moveLeft(xMoveDis);
		if (move) {
			lineChart.invalidate();
		}
		return move;
	}

	@Override
	protected boolean moveRight(float xMoveDis) {
		boolean move = lineChart.moveRight(xMoveDis);
		if (move) {
			lineChart.invalidate();
		}
		return move;
	}

	@Override
	protected boolean zoomIn() {
		boolean move = lineChart.zoomIn();
		if (move) {
			lineChart.invalidate();
		}
		return move;
	}

	@Override
	protected boolean zoomOut() {
		boolean move = lineChart.zoomOut();
		if (move) {
			lineChart.invalidate();
		}
		return move;
	}

	/**
	 * Only onLongPress acts, handing this view and the event to the long-press listener. The other
	 * overrides return the defaults.
	 */
	class PicGestureDetectorLis extends
			GestureDetector.SimpleOnGestureListener {

		// 双击手势事件
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			return super.onDoubleTap(event);

		}

		// 双击的第二下Touch down时触发
		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			return super.onDoubleTapEvent(event);
		}

		// Touch down时触发
		@Override
		public boolean onDown(MotionEvent event) {
			return super.onDown(event);
		}

		// 拖动
		// 用户按下触摸屏、快速移动后松开，由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE,
		// 1个ACTION_UP触发
		@Override
		public boolean onFling(final MotionEvent e1, MotionEvent e2,
				final float velocityX, final float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		// Touch了不移动一直按下去,长按事件
		@Override
		public void onLongPress(final MotionEvent event) {
			if (cLongPressListener != null) {
				cLongPressListener.performLongClicked(CLineCrossLineChart.this, event);
			}
		}

		// 拖动
		// 用户按下触摸屏，并拖动，由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE 触发
		// 与onFling区别就是 e1, e2速度不同
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		// Touch下不松开时触发
		@Override
		public void onShowPress(MotionEvent event) {
			super.onShowPress(event);

		}

		// 与onSingleTapUp区别就是 onSingleTapUp延时执行 因为要判断是否有双击事件
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return super.onSingleTapConfirmed(event);
		}

		// Touch放开触发
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return super.onSingleTapUp(event);
		}
	}

	/**
	 * The overlay draws no top or bottom content of its own; it only draws the crosshair and the
	 * middle frame.
	 */
	@Override
	public void drawTopContent(Canvas canvas) {}

	@Override
	public void drawButtonContent(Canvas canvas) {}

	@Override
	public void initTopFrameData() {}

	@Override
	public void initButtomFrameData() {}

	/**
	 * 绘制横切割线
	 *
	 * @param canvas
	 */
	protected void drawHorizontalLine(Canvas canvas) {
		// Needs a touch point and an entity under its x; otherwise nothing is drawn.
		if (canvas == null || lineChart == null || getTouchPoint() == null) {
			return;
		}
		Paint p = new Paint();
		p.setStrokeWidth(2);
		p.setColor(crossLinesColor);
		// top title
		CMinute entity = lineChart.getIntersectionEntity(getTouchPoint().x);
		if (entity != null) {
			// Maps price to y in the top area. For max 10, min 8, price 9.5, start 20 and height
			// 200: (0.5/2)*200 = 50, so y = 70.
			float height = (float) (lineChart.getTopKlineStartY() + (lineChart.getMaxValue() - entity.getPrice()) / (lineChart.getMaxValue() - lineChart.getMinValue()) * lineChart.getTopKlineHeight());
			// left title
			Paint titlePaint1 = new Paint();
			titlePaint1.setColor(Color.parseColor("#999999"));
			titlePaint1.setStyle(Paint.Style.FILL);
			CTitle yentity = switchYTitle(entity.getPrice(), false);
			Paint textpaint = yentity.getFontPaint();
			// The line starts left of the chart by the label width so that it reaches under the
			// price box.
			float leftTitleWidth = textpaint.measureText(String.valueOf(entity.getPrice()));
			canvas.drawLine(getKLineStartX() - leftTitleWidth, height, getKLineEndX(), height, p);
			PointF Aleftpoint;
			PointF Tleftpoint;
			// When the line is above the title height, the box is pinned to the top of the chart;
			// otherwise it is centred on the line.
			if (height < lineChart.getAxisXTitleQuadrantHeight()) {
				Aleftpoint = new PointF(lineChart.getKLineStartX(), lineChart.getAxisXTitleQuadrantHeight() + getTopKlineStartY());
				Tleftpoint = new PointF(lineChart.getKLineStartX() + leftTitleWidth, getTopKlineStartY());
			} else {
				Aleftpoint = new PointF(lineChart.getKLineStartX(), height + lineChart.getAxisXTitleQuadrantHeight() / 2);
				Tleftpoint = new PointF(lineChart.getKLineStartX() + leftTitleWidth, height - lineChart.getAxisXTitleQuadrantHeight() / 2);
			}
			canvas.drawRect(new RectF(Aleftpoint.x, Tleftpoint.y, Tleftpoint.x, Aleftpoint.y), titlePaint1);
			textpaint.setColor(Color.WHITE);
			// The baseline sits at the box bottom, raised by half the spare height minus 1.
			canvas.drawText(entity.getPrice() + "", lineChart.getKLineStartX(), Aleftpoint.y - (lineChart.getAxisXTitleQuadrantHeight() - textpaint.getTextSize()) / 2 - 1, textpaint);
		}

	}

	/**
	 * 绘制纵切割线
	 *
	 * @param canvas
	 */
	protected void drawVerticalLine(Canvas canvas) {
		// Uses the inherited touchPoint and returns when its x is 0 or less.
		if (touchPoint == null || canvas == null)
			return;
		float width = touchPoint.x;
		if (width <= 0) {
			return;
		}
		Paint p = new Paint();
		p.setStrokeWidth(2);
		p.setColor(crossLinesColor);
		canvas.drawLine(width, lineChart.getTopKlineStartY(), width,
				lineChart.getButtomKlineEndY(), p);

		PointF topPoint, bottomPoint;
		Paint titlePaint = new Paint();
		titlePaint.setColor(Color.parseColor("#999999"));
		titlePaint.setStyle(Paint.Style.FILL);
		Paint textpaint = new Paint();
		textpaint.setStyle(Paint.Style.FILL);
		textpaint.setColor(Color.parseColor("#3a7fc2"));
		textpaint.setAntiAlias(true);
		textpaint.setTextSize(lineChart.getLongitudeFontSize());

		CMinute e = lineChart.getIntersectionEntity(width);
		if (e == null || e.getTimeStr() == null)
			return;
		float titleLength = textpaint.measureText(e.getTimeStr());
		// The time box is placed against the right edge, against the left edge, or centred. For a
		// title width of 60, an end x of 1000 and a touch at 960: 960 >= 940, so the box runs from
		// 930 to 1000.
		if (width >= lineChart.getKLineEndX() - titleLength) {
			bottomPoint = new PointF(lineChart.getKLineEndX() - titleLength
					- 10, lineChart.getHeight() - 1);
			topPoint = new PointF(lineChart.getKLineEndX(),
					lineChart.getButtomKlineEndY());
		} else {
			if (width <= titleLength) {
				bottomPoint = new PointF(lineChart.getKLineStartX(),
						lineChart.getHeight() - 1);
				topPoint = new PointF(lineChart.getKLineStartX()
						+ titleLength + 10, lineChart.getButtomKlineEndY());
			} else {
				bottomPoint = new PointF(width - titleLength / 2 - 5,
						lineChart.getHeight() - 1);
				topPoint = new PointF(width + titleLength / 2 + 5,
						lineChart.getButtomKlineEndY());
			}
		}
		canvas.drawRect(bottomPoint.x, topPoint.y, topPoint.x, bottomPoint.y,
				titlePaint);
		textpaint.setColor(Color.WHITE);
		// The baseline is the view height minus half of the bottom gap left after the font size.
		float startY = lineChart.getHeight()
				- (lineChart.getButtomGapHeight() - lineChart
				.getLatitudeFontSize()) / 2;
		if (width >= lineChart.getKLineEndX() - titleLength) {
			canvas.drawText(e.getTimeStr(), bottomPoint.x + 5, startY, textpaint);
		} else {
			if (width <= titleLength) {
				canvas.drawText(e.getTimeStr(), bottomPoint.x + 5, startY,
						textpaint);
			} else
				canvas.drawText(e.getTimeStr(), bottomPoint.x + 5, startY,
						textpaint);
		}

	}

	public CTimeChart getLineChart() {
		return lineChart;
	}

	/**
	 * Must be called before the view draws or receives touches.
	 */
	public void setLineChart(CTimeChart chart) {
		lineChart = chart;
	}

	public void setLongPressListener(CLongPressListener cLongPressListener) {
		this.cLongPressListener = cLongPressListener;
	}

	public void setMoveListener(LineMoveListener moveListener) {
		this.moveListener = moveListener;
	}

	public boolean isNear() {
		return isNear;
	}

	/**
	 * Together with setNear, this lets a caller place and enable the crosshair directly.
	 */
	public void setLastPositionX(float lastPositionX) {
		this.lastPositionX = lastPositionX;
	}

	public void setNear(boolean near) {
		isNear = near;
	}

	/**
	 * The entity passed to moveNotify is the one under the event's x and may be null.
	 */
	public interface LineMoveListener{
		public void moveNotify(MotionEvent event,CMinute minute);
		public void cancelNotify();
	}
}
