/*
 * Resets MainAct's back-press counter to zero on any message, so a delayed message can clear
 * earlier back presses.
 */
package com.common.app.activity;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainAct activity;

    MainHandler(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.backPressCount = 0;
    }
}
