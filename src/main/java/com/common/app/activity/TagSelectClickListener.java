/*
 * Selecting a tag in the title bar makes it the only highlighted item, records its position and
 * eid as the filter, scrolls the bar to it, and restarts the announcement list from page 1 with a
 * pull refresh.
 */
package com.common.app.activity;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class TagSelectClickListener implements View.OnClickListener {
    final AnnouncementAct.RadarTitleAdapter adapter;
    final int position;
    final RadarWJSShortNameData tag;

    TagSelectClickListener(AnnouncementAct.RadarTitleAdapter adapter, int position, RadarWJSShortNameData tag) {
        this.adapter = adapter;
        this.position = position;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // The previous highlight is cleared first, so only one item shows as selected.
        if(adapter.activity.selectedItemView != null){
            adapter.activity.selectedItemView.setSelected(false);
        }
        adapter.activity.selectedItemView = v;
        adapter.activity.selectedPosition = position;
        // This eid becomes the filter that the load task sends as the eid parameter, unless it is
        // empty or "-1".
        adapter.activity.selectedEid = tag.getEid();
        if(adapter.activity.selectedItemView != null) {
            adapter.activity.selectedItemView.setSelected(true);
        }
        adapter.activity.recyclerView.scrollToPosition(position);
        // The page is reset and the adapter cleared before the refresh, so the reload starts at
        // page 1 on an empty list.
        adapter.activity.page = 1;
        adapter.activity.listAdapter.clear();
        adapter.activity.refreshListView.doPullRefreshing(true, 0);
    }
}
