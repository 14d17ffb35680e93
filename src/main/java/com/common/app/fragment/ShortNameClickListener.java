package com.common.app.fragment;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class ShortNameClickListener implements View.OnClickListener {
    final RadarWJSShortNameData data;
    final ReadFragment fragment;
    ShortNameClickListener(ReadFragment readFragment, RadarWJSShortNameData radarData) {
        this.fragment = readFragment;
        this.data = radarData;
    }

    @Override
    public void onClick(View view) {
        fragment.selectedEid = data.getEid();
        // An eid of "-1" is stored as null, so selectRadar and later code see null, never "-1".
        if("-1".equals(fragment.selectedEid)){
            fragment.selectedEid = null;
        }
        fragment.editView.setVisibility(View.GONE);
        // The strip is reloaded (without the "全部" item the edit grid adds) before the tag is
        // looked up in it, so the selected index fits the reloaded strip.
        fragment.loadAlreadySelectList();
        fragment.selectRadar(fragment.selectedEid, true);
    }
}
