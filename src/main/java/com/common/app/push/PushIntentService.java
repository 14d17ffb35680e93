package com.common.app.push;

import android.app.IntentService;
import android.content.Intent;

import com.common.app.activity.BaseActivity;

/**
 * Receives push messages and passes each one to the screen in front: the message's JSON, given
 * in the "MSG" extra, is broadcast inside the app as "com.msg.receiver.inapp" with the same extra,
 * for the in-app message bar.
 */
public class PushIntentService extends IntentService {

    public PushIntentService() {
        super("PushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String msg = intent == null ? null : intent.getStringExtra("MSG");
        if (msg == null) {
            return;
        }
        Intent inApp = new Intent(BaseActivity.ACTION_MSG_RECEIVER_IN_APP);
        inApp.setPackage(getPackageName());
        inApp.putExtra("MSG", msg);
        sendBroadcast(inApp);
    }
}
