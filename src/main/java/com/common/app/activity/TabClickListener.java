/*
 * Switching to another announcement tab moves the highlight to the tapped view, clears the eid
 * filter, resets the list to page 1, empties it and starts a pull refresh that reloads it.
 */
package com.common.app.activity;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final AnnouncementAct activity;

    TabClickListener(AnnouncementAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.selectedItemView != null){
            activity.selectedItemView.setSelected(false);
        }
        activity.selectedItemView = v;
        activity.selectedItemView.setSelected(true);
        // A null selectedEid makes the next load leave out the eid parameter, so the new tab is
        // not filtered by an eid.
        activity.selectedEid = null;
        activity.page = 1;
        activity.listAdapter.clear();
        activity.refreshListView.doPullRefreshing(true, 0);
    }
}
