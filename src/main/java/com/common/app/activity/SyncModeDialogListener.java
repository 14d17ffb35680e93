/*
 * Handles a choice in the sync mode dialog. The chosen item index is stored as the sync priority
 * and sync is switched on. The sync icon then shows its on state, and a collection sync starts at
 * once.
 */
package com.common.app.activity;

import android.content.DialogInterface;

import com.common.app.R;
import com.common.app.common.UserApi;
import com.common.app.common.util.PrefsUtil;

class SyncModeDialogListener implements DialogInterface.OnClickListener{

    final UserCentralAct act;
    SyncModeDialogListener(UserCentralAct _act){
        act = _act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsUtil.saveInt(act.getApplicationContext(), PrefsUtil.SYNC_PRIORITY, which);
        PrefsUtil.saveInt(act.getApplicationContext(), PrefsUtil.KEY_SYNC, 1);
        act.syncIcon.setImageResource(R.drawable.img_radar_tanchaung_open);
        UserApi.syncCollections(act.activity);
    }
}
