package com.common.app.activity;

import android.os.Handler;
import android.os.Message;

class SettingHandler extends Handler {

    final SettingActivity activity;

    SettingHandler(SettingActivity _activity){
        activity = _activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message sets updateEnabled to 1, whatever its what value is.
        activity.updateEnabled = 1;
    }
}
