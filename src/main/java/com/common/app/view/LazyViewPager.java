package com.common.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the product detail screen. Its swiping can be switched off (MyViewPager), so that
 * pages change through its tab strip only.
 */
public class LazyViewPager extends MyViewPager {

    /** Page change callbacks, as the tab strip hands them on. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
