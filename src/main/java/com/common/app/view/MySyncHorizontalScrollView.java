package com.common.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that moves its sync view to the same horizontal offset whenever it
 * scrolls; two of them set to each other scroll together.
 */
public class MySyncHorizontalScrollView extends HorizontalScrollView {

    private View mSyncView;

    public MySyncHorizontalScrollView(Context context) {
        super(context);
    }

    public MySyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmSyncView(View syncView) {
        mSyncView = syncView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mSyncView != null && mSyncView.getScrollX() != l) {
            mSyncView.scrollTo(l, mSyncView.getScrollY());
        }
    }
}
