/*
 * A long press puts the announcement activity into edit mode: the label becomes "done", mode is
 * set to editMode, and the selected grid is rebuilt with the flag true.
 */
package com.common.app.activity;

import android.view.View;

class FinishLongClickListener implements View.OnLongClickListener {
    final AnnouncementAct activity;

    FinishLongClickListener(AnnouncementAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View arg0) {
        activity.completeText.setText("完成");
        activity.mode = activity.editMode;
        activity.fillSelectGrid(activity.alreadySelectGrid, activity.alreadySelectedList, true);

        // Returning false leaves the long press unconsumed, so a normal click can still be
        // delivered.
        return false;
    }
}
