/*
 * Handles a tap on one row of the read fragment's radar selection adapter: the highlight moves
 * from the old view to the tapped one, the list scrolls to it, its eid becomes selectedEid, and a
 * pull refresh starts before the last-updated label is set.
 */
package com.common.app.fragment;

import android.view.View;

import com.common.app.common.Logger;
import com.common.app.common.PullRefreshHelper;

class ItemSelectClickListener implements View.OnClickListener {
    final ReadFragment.RadarSelectAdapter owner;
    final int position;

    ItemSelectClickListener(ReadFragment.RadarSelectAdapter radarSelectAdapter, int index) {
        this.owner = radarSelectAdapter;
        this.position = index;
    }

    @Override
    public void onClick(View view) {
        if (owner.fragment.selectedView != null) {
            owner.fragment.selectedView.setSelected(false);
        }
        owner.fragment.selectedView = view;
        // The position is the one fixed when the listener was built, so a listener must be rebuilt
        // if the adapter's items shift.
        owner.fragment.selectedIndex = position;
        if (owner.fragment.selectedView != null) {
            owner.fragment.selectedView.setSelected(true);
        }
        owner.fragment.recyclerView.scrollToPosition(position);
        owner.fragment.selectedEid = owner.items.get(position).getEid();
        Logger.d("txz", "update data here the position is :" + position);
        owner.fragment.pullRefreshList.doPullRefreshing(true, 200L);
        PullRefreshHelper.updateLastUpdatedLabel(owner.fragment.pullRefreshList);
    }
}
