package com.common.app.activity;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class RadarNameClickListener implements View.OnClickListener {
    final AnnouncementAct activity;
    final RadarWJSShortNameData shortName;

    RadarNameClickListener(
            AnnouncementAct activity,
            final RadarWJSShortNameData shortName
    ) {
        this.activity = activity;
        this.shortName = shortName;
    }

    /**
     * Picking a name makes its eid the filter, hides the edit view, reloads the bar and then
     * marks the name selected in the reloaded bar.
     */
    @Override
    public void onClick(View v) {
        activity.selectedEid = shortName.getEid();
        activity.editView.setVisibility(View.GONE);
        activity.reloadSelection();
        activity.selectByEid(activity.selectedEid, true);
    }
}
