/*
 * Moves the tapped item out of the saved list and back into the unselected list. It removes the
 * item's cell from the selected grid, rebuilds the to-be-selected grid and clears the stored
 * selection flag.
 */
package com.common.app.fragment.market;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class RemoveItemClickListener implements View.OnClickListener {
    final MarketFragment panel;

    RemoveItemClickListener(MarketFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        RadarWJSShortNameData item = (RadarWJSShortNameData) v.getTag();
        // The index is used as the grid child index, so alreadySelectGrid children must follow
        // savedList order.
        int index = panel.savedList.indexOf(item);
        panel.alreadySelectGrid.removeViewAt(index);
        panel.savedList.remove(item);

        panel.unselectedList.add(item);
        panel.populateReadOnlyGrid(panel.toBeSelectGrid, panel.unselectedList);

        panel.dao.updateSelection(item, "isSelectInHangqing", false);
    }
}
