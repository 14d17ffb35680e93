package com.common.app.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * The comment list, which sits in a page of a vertical scroll view. While touch is on
 * (setIsTouchEvent(true)) the list keeps its gestures from the scroll view around it, except a
 * drag down at the first row when pull-down refresh is off, which goes back to the scroll view.
 * While touch is off the scroll view around it takes vertical drags as usual.
 */
public class PullToRefreshCommentListView extends PullToRefreshListView {

    private boolean touchEvent = false;
    private float downY;

    public PullToRefreshCommentListView(Context context) {
        super(context);
    }

    public PullToRefreshCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsTouchEvent(boolean touchEvent) {
        this.touchEvent = touchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (touchEvent && parent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (ev.getY() > downY && !isPullRefreshEnabled() && isReadyForPullDown()) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
