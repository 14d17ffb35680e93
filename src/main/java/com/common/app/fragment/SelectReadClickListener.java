/*
 * Moves the tapped short-name entry from toBeSelectList to alreadySelectList, redraws the selected
 * grid with its editable flag off, drops the matching view and records the choice under
 * isSelectInJiedu.
 */
package com.common.app.fragment;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class SelectReadClickListener implements View.OnClickListener {
    final ReadFragment fragment;

    SelectReadClickListener(ReadFragment readFragment) {
        this.fragment = readFragment;
    }

    @Override
    public void onClick(View v) {
        RadarWJSShortNameData radarData = (RadarWJSShortNameData) v.getTag();
        fragment.alreadySelectList.add(radarData);
        fragment.fillEditableGrid(fragment.alreadySelectGrid, fragment.alreadySelectList, false);
        // The index is found before the list removal, so the grid child and the list entry at that
        // index leave together.
        int index = fragment.toBeSelectList.indexOf(radarData);
        fragment.toBeSelectGrid.removeViewAt(index);
        fragment.toBeSelectList.remove(index);
        fragment.dataManager.updateSelection(radarData, "isSelectInJiedu", true);
    }
}
