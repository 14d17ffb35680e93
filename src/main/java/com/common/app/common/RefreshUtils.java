package com.common.app.common;

import com.common.app.pulltorefresh.PullToRefreshListView;

/**
 * PullRefreshHelper under the name the market list uses: after a refresh has completed, the
 * list's "last updated" label shows the current time.
 */
public class RefreshUtils extends PullRefreshHelper {

    public static void onRefreshComplete(PullToRefreshListView listView) {
        updateLastUpdatedLabel(listView);
    }
}
