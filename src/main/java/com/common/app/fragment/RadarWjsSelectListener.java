/*
 * Handles a tap on an unchosen wjs chip. The item moves from unselectedWjs to selectedWjs, the
 * upper grid is redrawn, and the selected flag is saved through the DAO.
 */
package com.common.app.fragment;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class RadarWjsSelectListener implements View.OnClickListener {
    final RadarFragment fragment;

    RadarWjsSelectListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RadarWJSShortNameData itemWjs = (RadarWJSShortNameData) v.getTag();

        fragment.selectedWjs.add(itemWjs);
        fragment.fillWjsGrid(fragment.alreadySelectGrid, fragment.selectedWjs, false);

        // The view and the list entry are removed at the same index, which holds because
        // fillWjsGridReadOnly adds chips in unselectedWjs order.
        int index = fragment.unselectedWjs.indexOf(itemWjs);
        fragment.toBeSelectGrid.removeViewAt(index);
        fragment.unselectedWjs.remove(index);
        itemWjs.setIsSelectInRadar(true);

        fragment.radarWjsDao.addOrUpdate(itemWjs);
    }
}
