/*
 * A long press switches the radar fragment to MODE_EDIT_WJS_DONE, relabels editCompleteText and
 * redraws the selected grid from selectedWjs as editable; returning false leaves the long click
 * unconsumed.
 */
package com.common.app.fragment;

import android.view.View;

class SecondDoneLongClickListener implements View.OnLongClickListener {
    final RadarFragment fragment;

    SecondDoneLongClickListener(RadarFragment radarFragment) {
        this.fragment = radarFragment;
    }


    @Override
    public boolean onLongClick(View v) {
        fragment.editCompleteText.setText("完成");
        fragment.currentMode = fragment.MODE_EDIT_WJS_DONE;
        fragment.fillWjsGrid(fragment.alreadySelectGrid, fragment.selectedWjs, true);
        return false;
    }
}
