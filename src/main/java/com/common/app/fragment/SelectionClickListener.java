/*
 * Moves the highlight to the tapped view, clears the eid filter by setting selectedEid to null,
 * and starts a pull refresh with a zero delay argument before updating the last-updated label.
 */
package com.common.app.fragment;

import android.view.View;

import com.common.app.common.PullRefreshHelper;

class SelectionClickListener implements View.OnClickListener {
    final ReadFragment fragment;

    SelectionClickListener(ReadFragment readFragment) {
        this.fragment = readFragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.selectedView != null) {
            fragment.selectedView.setSelected(false);
        }
        fragment.selectedView = view;
        fragment.selectedView.setSelected(true);
        fragment.selectedEid = null;
        fragment.pullRefreshList.doPullRefreshing(true, 0L);
        PullRefreshHelper.updateLastUpdatedLabel(fragment.pullRefreshList);
    }
}
