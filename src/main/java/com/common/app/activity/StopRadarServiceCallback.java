/*
 * A PowerKeyObserver callback that stops RadarPopWindowService when the observer reports a stop.
 * The intent is built from the activity's base context.
 */
package com.common.app.activity;

import android.content.Intent;

import com.common.app.common.RadarPopWindowService;
import com.common.app.watcher.PowerKeyObserver;

class StopRadarServiceCallback implements PowerKeyObserver.ServiceStopCallback {
    final BaseActivity activity;

    StopRadarServiceCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceStop() {
        //	停止Radar
        Intent stopRadarServiceIntent = new Intent(activity.getBaseContext(), RadarPopWindowService.class);
        activity.stopService(stopRadarServiceIntent);
    }

}
