/*
 * Each message is one countdown tick on the handler's thread: it decrements the activity's
 * counter, shows the seconds left and keeps the code button unclickable.
 */
package com.common.app.activity;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {

    final ReginputPhoneAct activity;

    CountdownHandler(ReginputPhoneAct activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {

        activity.countdown--;
        activity.getCodeButton.setText(activity.countdown + "秒后重发");
        activity.getCodeButton.setClickable(false);
        // At zero the counter goes back to 120, the button regains its label and becomes
        // clickable, and the timer is cancelled so no further ticks arrive.
        if (activity.countdown==0) {
            // 如果计时器正常结束，则执行cancel()方法
            activity.countdown=120;
            activity.getCodeButton.setText("获取验证码");
            activity.getCodeButton.setClickable(true);

            activity.timer.cancel();
        }
    }

}
