/*
 * Switches the search screen between its empty view and its result list. Message what 0 shows the
 * empty view and hides the list, 1 does the reverse, and any other value changes nothing.
 */
package com.common.app.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SearchHandler extends Handler{

    final SearchProductActivity activity;
    SearchHandler(SearchProductActivity _activity){
        activity = _activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.pullRefreshList.setVisibility(View.GONE);
                break;
            case 1:
                activity.emptyView.setVisibility(View.GONE);
                activity.pullRefreshList.setVisibility(View.VISIBLE);
                break;
        }
    }
}
