/*
 * Moves the tapped short-name entry back from alreadySelectList to the end of toBeSelectList,
 * redraws the to-be-selected grid read-only, and records the entry as unselected under
 * isSelectInJiedu.
 */
package com.common.app.fragment;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class UnselectReadClickListener implements View.OnClickListener {
    final ReadFragment fragment;

    UnselectReadClickListener(ReadFragment readFragment) {
        this.fragment = readFragment;
    }

    @Override
    public void onClick(View v) {
        RadarWJSShortNameData radarData = (RadarWJSShortNameData) v.getTag();
        int index = fragment.alreadySelectList.indexOf(radarData);
        // The index must be found before the entry leaves the list, since the matching grid child
        // is removed by that index.
        fragment.alreadySelectGrid.removeViewAt(index);
        fragment.alreadySelectList.remove(radarData);
        fragment.toBeSelectList.add(radarData);
        fragment.fillReadOnlyGrid(fragment.toBeSelectGrid, fragment.toBeSelectList);
        fragment.dataManager.updateSelection(radarData, "isSelectInJiedu", false);
    }
}
