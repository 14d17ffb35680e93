/*
 * Handles a click on an unselected radar type: the view's tag is added to selectedTypes, removed
 * from typeList and its grid, and saved as selected through the fragment's DAO.
 */
package com.common.app.fragment;

import android.view.View;

import com.common.app.entity.radar.RadarTypeData;

class AddRadarClickListener implements View.OnClickListener {
    final RadarFragment fragment;

    AddRadarClickListener(RadarFragment radarFragment) {
        this.fragment = radarFragment;
    }

    @Override
    public void onClick(View v) {
        RadarTypeData radarTypeData = (RadarTypeData) v.getTag();
        fragment.selectedTypes.add(radarTypeData);
        fragment.fillTypeGrid(fragment.alreadySelectGrid, fragment.selectedTypes, false);
        int index = fragment.typeList.indexOf(radarTypeData);
        // The view and the list entry share one index, so the to-be-selected grid's children must
        // stay in typeList order.
        fragment.toBeSelectGrid.removeViewAt(index);
        fragment.typeList.remove(index);
        radarTypeData.setIsSelectInRadar(true);
        fragment.radarTypeDao.addOrUpdate(radarTypeData);
    }
}
