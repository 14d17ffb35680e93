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
     * Picking a name makes its eid the filter, marks it selected, hides the edit view and reloads
     * the selection.
     */
    @Override
    public void onClick(View v) {
        activity.selectedEid = shortName.getEid();
        activity.selectByEid(activity.selectedEid, true);
        activity.editView.setVisibility(View.GONE);
        activity.reloadSelection();
    }
}
