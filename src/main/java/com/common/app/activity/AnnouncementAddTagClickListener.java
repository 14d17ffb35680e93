/*
 * Moves a tapped tag from the to-be-selected grid into the already-selected grid, then records it
 * in the selection store under the isSelectInGonggao key with the value true.
 */
package com.common.app.activity;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class AnnouncementAddTagClickListener implements View.OnClickListener {
    final AnnouncementAct activity;

    AnnouncementAddTagClickListener(AnnouncementAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RadarWJSShortNameData tag = (RadarWJSShortNameData)v.getTag();
        activity.alreadySelectedList.add(tag);
        activity.fillSelectGrid(activity.alreadySelectGrid, activity.alreadySelectedList, false);
        int index = activity.toBeSelectedList.indexOf(tag);
        // The index is read before the list removal, so it still points at the tag's view in the
        // grid; the view and the list entry are removed at the same index to keep them aligned.
        activity.toBeSelectGrid.removeViewAt(index);
        activity.toBeSelectedList.remove(index);
        activity.selectionStore.updateSelection(tag, "isSelectInGonggao", true);
    }
}
