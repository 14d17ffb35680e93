/*
 * Leaves the launch screen: a message with what 0 opens the main screen and finishes the welcome
 * activity, and other values are ignored.
 */
package com.common.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler{

    final WelcomAct activity;

    WelcomeHandler(WelcomAct _activity){
        activity = _activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            Intent mainIntent = new Intent(activity.self, MainAct.class);
            activity.startActivity(mainIntent);
            activity.finish();
        }
    }
}
