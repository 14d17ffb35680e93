/*
 * A TimerTask that posts an empty message to the handler on every run, which moves each countdown
 * tick off the timer thread onto the handler's thread, where views can be updated.
 */
package com.common.app.activity;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final Handler handler;
    final ReginputPhoneAct activity;

    CountdownTask(ReginputPhoneAct activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }


    @Override
    public void run() {

        Message message = new Message();
        handler.sendMessage(message);

    }

}
