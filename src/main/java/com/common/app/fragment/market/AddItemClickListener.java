/*
 * Moves the tapped item, read from the view's tag, out of the fragment's unselected list into its
 * saved list. It then redraws the selected grid, drops the matching cell from the to-be-selected
 * grid, and stores the selection flag through the fragment's dao.
 */
package com.common.app.fragment.market;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class AddItemClickListener implements View.OnClickListener {
    final MarketFragment panel;

    AddItemClickListener(MarketFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        RadarWJSShortNameData item = (RadarWJSShortNameData) v.getTag();
        panel.savedList.add(item);
        panel.populateGrid(panel.alreadySelectGrid, panel.savedList, false);

        // The index is read before removal. It assumes toBeSelectGrid children follow unselectedList
        // order one to one.
        int index = panel.unselectedList.indexOf(item);
        panel.toBeSelectGrid.removeViewAt(index);
        panel.unselectedList.remove(index);

        panel.dao.updateSelection(item, "isSelectInHangqing", true);
    }
}
