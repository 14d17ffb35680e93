/*
 * Supplies the ListView and the two readiness tests the base class asks when a drag passes the
 * slop. Both tests read the list's visible children and padding, so they reflect the last layout.
 */
package com.common.app.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView: pull down at the first row to refresh, pull up at the last
 * row to load the next page.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter, no items or no laid-out rows counts as being at its start, so it
        // can always be pulled down.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // Returns true only when row 0 is visible and not scrolled under the top padding. For
        // example, with 8 px of top padding, a first row whose top is 0 is partly hidden, so the
        // result is false.
        return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // With no rows there is no end to reach, so pull-up never starts on an empty or unset
        // list.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last adapter row must be visible, and its bottom must sit within the bottom padding.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
