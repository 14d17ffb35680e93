/*
 * Acts on the update check result. Status 0 shows the update dialog for the response, 1 reports
 * the app is current, and 3 reports a timeout and asks for a retry. Any other status gives no
 * feedback.
 */
package com.common.app.activity;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateListener implements UmengUpdateListener {

    final SettingActivity activity;
    UpdateListener(SettingActivity _activity){
        activity = _activity;
    }

    public void onUpdateReturned(int status, UpdateResponse response) {
        switch (status) {
            case 0:
                UmengUpdateAgent.showUpdateDialog(activity.settingActivity, response);
                break;
            case 1:
                activity.showCusToast("已经是最新版本！");
                break;
            case 3:
                activity.showCusToast("检测已超时，请重试");
                break;
        }
    }
}
