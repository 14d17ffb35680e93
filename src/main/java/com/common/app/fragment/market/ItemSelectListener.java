/*
 * Each instance is bound to one item. A tap records that item's eid as the fragment's selection,
 * applies it through selectByEid, hides the edit view and reloads the selected content.
 */
package com.common.app.fragment.market;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class ItemSelectListener implements View.OnClickListener {
    final MarketFragment panel;
    final RadarWJSShortNameData item;

    ItemSelectListener(MarketFragment panel, RadarWJSShortNameData item) {
        this.panel = panel;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        panel.selectedEid = item.getEid();
        panel.selectByEid(panel.selectedEid, true);
        panel.editView.setVisibility(View.GONE);
        panel.reloadSelected();
    }
}
