/*
 * Holds shared refresh constants and stamps a pull-to-refresh list's last-updated label with the
 * current time, formatted as yyyy-MM-dd HH:mm.
 */
package com.common.app.common;

import com.common.app.common.util.DateUtils;
import com.common.app.pulltorefresh.PullToRefreshListView;

import java.util.Date;

public class PullRefreshHelper {

    public static final boolean ENABLED = true;

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    public static final String THUMBS = "thumbs";

    public static final long ONE_HOUR_MILLIS = 60 * 60 * 1000;

    public static void updateLastUpdatedLabel(PullToRefreshListView listView) {
        // The label shows the moment this method runs, not when data arrived, so callers choose
        // when to call it.
        long mLastupdatetime = System.currentTimeMillis();
        listView.setLastUpdatedLabel(DateUtils.format(
                new Date(mLastupdatetime), DATE_TIME_PATTERN));
    }

}
