/*
 * Click handler for the market fragment's all tab. It moves the selection highlight to the clicked
 * view, clears the selected eid, and shows the all-products child fragment.
 */
package com.common.app.fragment.market;

import android.view.View;

class AllTabClickListener implements View.OnClickListener {

    final MarketFragment fragment;

    AllTabClickListener(MarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.selectedView != null) {
            fragment.selectedView.setSelected(false);
        }
        fragment.selectedView = view;
        fragment.selectedView.setSelected(true);
        fragment.selectedEid = null;
        fragment.showAllFragment();
        if (fragment.allButton.isSelected()) {
            fragment.refreshAllFragment();
        }
    }
}
