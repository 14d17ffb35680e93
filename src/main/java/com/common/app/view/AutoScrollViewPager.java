/*
 * Auto paging runs on one Runnable posted to the view's own message queue. schedule is the only
 * method that posts it, and it removes any pending copy first, so at most one step is ever queued.
 * Starting, changing the interval, lifting a finger and reattaching all go through schedule.
 * Stopping, touching down and detaching only remove the callback.
 */
package com.common.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval while auto scroll is on, from the last
 * page back to the first. A touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 5000;
    private boolean autoScroll = false;
    private boolean paused = false;

    /**
     * Each step moves forward by one, modulo the page count, so with 3 pages index 2 goes to
     * (2+1)%3 = 0. It then calls schedule again, so the loop keeps running until autoScroll is off
     * or a touch pauses it.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With no adapter or a single page nothing moves, but the step still reschedules
            // itself.
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
        if (autoScroll) {
            schedule();
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(nextPage);
    }

    private void schedule() {
        removeCallbacks(nextPage);
        if (autoScroll && !paused) {
            postDelayed(nextPage, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Pausing on down and resuming on up or cancel means no automatic page change interrupts a
        // drag. After release the wait restarts from a full interval.
        if (action == MotionEvent.ACTION_DOWN) {
            paused = true;
            removeCallbacks(nextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            paused = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
