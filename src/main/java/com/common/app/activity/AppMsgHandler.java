/*
 * Dismisses the given message bar whenever any message arrives, so sending this handler a delayed
 * message hides the bar after that delay.
 */
package com.common.app.activity;

import android.os.Handler;
import android.os.Message;

import com.common.app.view.AppMsgBar;

class AppMsgHandler extends Handler {
    final BaseActivity.AppMsgInActReceiver receiver;
    final AppMsgBar msgBar;

    AppMsgHandler(BaseActivity.AppMsgInActReceiver receiver, AppMsgBar msgBar) {
        this.receiver = receiver;
        this.msgBar = msgBar;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The bar may be null, in which case a message has no effect.
        if(msgBar != null)
            msgBar.dismiss();
    }
}
