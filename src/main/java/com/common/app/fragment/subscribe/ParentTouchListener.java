package com.common.app.fragment.subscribe;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sends every touch on the view to the fragment's gesture detector.
 */
class ParentTouchListener implements View.OnTouchListener {
    final SubscribeCalendarFragment fragment;

    ParentTouchListener(SubscribeCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // keep the parent from intercepting so the gesture detector gets the whole gesture
        view.getParent().requestDisallowInterceptTouchEvent(true);
        this.fragment.gestureDetector.onTouchEvent(event);
        // Returning false leaves the event for the touched view's own handling.
        return false;
    }
}
