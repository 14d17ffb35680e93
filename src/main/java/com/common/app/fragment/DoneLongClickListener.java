/*
 * A long press switches the radar fragment to MODE_EDIT_TYPE, relabels editCompleteText and
 * redraws the selected-type grid as editable; returning false leaves the long click unconsumed.
 */
package com.common.app.fragment;

import android.view.View;

class DoneLongClickListener implements View.OnLongClickListener {
    final RadarFragment fragment;

    DoneLongClickListener(RadarFragment radarFragment) {
        this.fragment = radarFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.currentMode = fragment.MODE_EDIT_TYPE;
        fragment.editCompleteText.setText("完成");
        fragment.fillTypeGrid(fragment.alreadySelectGrid, fragment.selectedTypes, true);
        return false;
    }
}
