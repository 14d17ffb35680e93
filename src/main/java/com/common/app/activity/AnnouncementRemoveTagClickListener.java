/*
 * Moves a tapped tag from the already-selected grid back to the to-be-selected grid, rebuilds that
 * grid as read-only, and stores isSelectInGonggao as false.
 */
package com.common.app.activity;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class AnnouncementRemoveTagClickListener implements View.OnClickListener {
    final AnnouncementAct activity;

    AnnouncementRemoveTagClickListener(AnnouncementAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RadarWJSShortNameData tag = (RadarWJSShortNameData)v.getTag();
        // The index is taken before the tag leaves the list, so it still names the tag's view in
        // the grid.
        int index = activity.alreadySelectedList.indexOf(tag);
        activity.alreadySelectGrid.removeViewAt(index);
        activity.alreadySelectedList.remove(tag);
        activity.toBeSelectedList.add(tag);
        activity.fillReadOnlyGrid(activity.toBeSelectGrid, activity.toBeSelectedList);
        activity.selectionStore.updateSelection(tag, "isSelectInGonggao", false);
    }
}
