/*
 * A long press puts the read fragment into STATE_DONE, relabels completeText and redraws the
 * selected grid from alreadySelectList as editable; returning false leaves the long click
 * unconsumed.
 */
package com.common.app.fragment;

import android.view.View;

class ReadDoneLongClickListener implements View.OnLongClickListener {
    final ReadFragment fragment;

    ReadDoneLongClickListener(ReadFragment readFragment) {
        this.fragment = readFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.completeText.setText("完成");
        fragment.currentState = fragment.STATE_DONE;
        fragment.fillEditableGrid(fragment.alreadySelectGrid, fragment.alreadySelectList, true);
        return false;
    }
}
