/*
 * On a long press, relabels the complete button, puts MarketFragment into MODE_EDIT and redraws
 * the saved grid with the flag set to true.
 */
package com.common.app.fragment.market;

import android.view.View;

class DoneLongClickListener implements View.OnLongClickListener {
    final MarketFragment panel;

    DoneLongClickListener(MarketFragment panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) {
        panel.completeButton.setText("完成");
        panel.mode = panel.MODE_EDIT;
        panel.populateGrid(panel.alreadySelectGrid, panel.savedList, true);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
