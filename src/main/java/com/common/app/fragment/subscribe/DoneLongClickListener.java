/*
 * On a long press, labels the complete view "完成", sets editMode to modeEdit and redraws the
 * selected grid with its flag set to true; returning false leaves the press unconsumed.
 */
package com.common.app.fragment.subscribe;

import android.view.View;

class DoneLongClickListener implements View.OnLongClickListener {

    final SubscribeFragment fragment;

    DoneLongClickListener(SubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.completeView.setText("完成");
        fragment.editMode = fragment.modeEdit;
        fragment.fillGrid(fragment.alreadySelectedGrid, fragment.filterList, true);
        return false;
    }
}
