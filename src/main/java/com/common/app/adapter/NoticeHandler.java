/*
 * Clears the click guard of a subscribe row: each message carries the notice ImageView in obj, and
 * its clickGuard entry is reset to 0 so it accepts taps again.
 */
package com.common.app.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class NoticeHandler extends Handler
{
    private SubscribeCalendarAdapter adapter;
    
    public NoticeHandler(SubscribeCalendarAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void handleMessage(Message msg) {
        ImageView imgView = (ImageView)msg.obj;
        adapter.clickGuard.put(imgView, 0);
    }
}
