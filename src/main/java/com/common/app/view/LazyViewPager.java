package com.common.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the product detail screen. Its swiping can be switched off, so that pages change
 * through its tab strip only.
 */
public class LazyViewPager extends ViewPager {

    /** Page change callbacks, as the tab strip hands them on. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private boolean touchEnabled = true;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchEnabled && super.onTouchEvent(ev);
    }
}
