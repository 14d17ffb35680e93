/*
 * Handles a delete-button tap on a chosen wjs chip. The item moves from selectedWjs to
 * unselectedWjs, the lower grid is redrawn, and the deselected flag is saved through the DAO.
 */
package com.common.app.fragment;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class RadarWjsDeselectListener implements View.OnClickListener {
    final RadarFragment fragment;

    RadarWjsDeselectListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RadarWJSShortNameData type = (RadarWJSShortNameData) v.getTag();
        // The index must be read before the item is removed. It matches the chip's position
        // because fillWjsGrid adds chips in selectedWjs order.
        int index = fragment.selectedWjs.indexOf(type);
        //从已关注的文交所列表中删除相应的文交所，从自选文交所中添加
        fragment.alreadySelectGrid.removeViewAt(index);

        fragment.selectedWjs.remove(type);

        fragment.unselectedWjs.add(type);
        fragment.fillWjsGridReadOnly(fragment.toBeSelectGrid, fragment.unselectedWjs);

        type.setIsSelectInRadar(false);
        fragment.radarWjsDao.addOrUpdate(type);
    }
}
