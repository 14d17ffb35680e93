/*
 * A long press redraws the selected tag grid with the flag true. Returning false leaves the event
 * unconsumed.
 */
package com.common.app.activity;

import android.view.View;

class NoticeLongClickListener implements android.view.View.OnLongClickListener{

    final SetingMessageNoticeActivity activity;
    NoticeLongClickListener(SetingMessageNoticeActivity _activity){
        activity = _activity;
    }

    public boolean onLongClick(View v) {
        activity.showSelectedTypes(activity.alreadySelectGrid, activity.alreadySelectList, true);
        return false;
    }
}
