package com.common.app.view.cp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.common.app.view.ObservableScrollView;

/**
 * The web view of the product brief, inside the detail screen's ObservableScrollView. While the
 * scroll view leaves touches to it, a drag down with the page at its top hands touch back to the
 * scroll view, so the screen can scroll back up.
 */
public class CPWebView extends WebView {

    private ObservableScrollView observableScrollView;
    private float lastY;

    public CPWebView(Context context) {
        super(context);
    }

    public CPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObservableScrollView(ObservableScrollView scrollView) {
        observableScrollView = scrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (observableScrollView != null && getScrollY() == 0 && ev.getY() > lastY) {
                    observableScrollView.setTouchEnabled(true);
                }
                lastY = ev.getY();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
