/*
 * Reverses an add: the tapped type, taken from the view's tag, leaves selectedTypes and the
 * selected grid, joins the end of typeList, and is saved as unselected.
 */
package com.common.app.fragment;

import android.view.View;

import com.common.app.entity.radar.RadarTypeData;

class RemoveRadarClickListener implements View.OnClickListener {
    final RadarFragment fragment;

    RemoveRadarClickListener(RadarFragment radarFragment) {
        this.fragment = radarFragment;
    }

    @Override
    public void onClick(View v) {
        RadarTypeData radarTypeData = (RadarTypeData) v.getTag();
        int index = fragment.selectedTypes.indexOf(radarTypeData);
        // The view is removed by the list index before the entry leaves the list, so grid children
        // must match selectedTypes order.
        fragment.alreadySelectGrid.removeViewAt(index);
        fragment.selectedTypes.remove(radarTypeData);
        fragment.typeList.add(radarTypeData);
        fragment.fillTypeGridReadOnly(fragment.toBeSelectGrid, fragment.typeList);
        radarTypeData.setIsSelectInRadar(false);
        fragment.radarTypeDao.addOrUpdate(radarTypeData);
    }
}
