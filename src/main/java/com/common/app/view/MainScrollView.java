package com.common.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView that calls its ScrollBottomListener each time it scrolls down to the end of its
 * content: once per arrival, and again only after it has left the end (for example because more
 * rows were added below). Content shorter than the view can't scroll: there each drag up reports
 * the end.
 */
public class MainScrollView extends ScrollView {

    public interface ScrollBottomListener {
        void scrollBottom();
    }

    private ScrollBottomListener scrollBottomListener;
    private boolean atBottom = false;
    private float downY;

    public MainScrollView(Context context) {
        super(context);
    }

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollBottomListener(ScrollBottomListener listener) {
        scrollBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        boolean bottom = t + getHeight() >= content.getBottom() + getPaddingBottom();
        if (bottom && !atBottom && scrollBottomListener != null) {
            scrollBottomListener.scrollBottom();
        }
        atBottom = bottom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0
                && getChildAt(0).getBottom() + getPaddingBottom() <= getHeight()
                && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && scrollBottomListener != null) {
            scrollBottomListener.scrollBottom();
        }
        return super.dispatchTouchEvent(ev);
    }
}
