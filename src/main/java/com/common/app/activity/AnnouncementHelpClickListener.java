/*
 * Dismisses the announcement help overlay: a tap stores 1 under index_help_gonggao and hides the
 * view given at construction, which need not be the tapped view.
 */
package com.common.app.activity;

import android.view.View;

import com.common.app.common.util.PrefsUtil;

class AnnouncementHelpClickListener implements android.view.View.OnClickListener{

    final AnnouncementAct act;
    final View view;

    AnnouncementHelpClickListener (AnnouncementAct _act, View _view){
        view = _view;
        act = _act;
    }

    @Override
    public void onClick(View v) {
        PrefsUtil.saveInt(act.context, "index_help_gonggao", 1);
        view.setVisibility(View.GONE);
    }
}
