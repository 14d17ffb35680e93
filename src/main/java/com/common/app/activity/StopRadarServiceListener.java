/*
 * A HomeKeyWatcher listener that stops RadarPopWindowService when onServiceStop fires. The intent
 * is built from the activity's base context.
 */
package com.common.app.activity;

import android.content.Intent;

import com.common.app.common.RadarPopWindowService;
import com.common.app.watcher.HomeKeyWatcher;

class StopRadarServiceListener implements HomeKeyWatcher.ServiceStopListener {
    final BaseActivity activity;

    StopRadarServiceListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceStop() {
        //	停止Radar
        Intent stopRadarServiceIntent = new Intent(activity.getBaseContext(), RadarPopWindowService.class);
        activity.stopService(stopRadarServiceIntent);
    }

    /**
     * This callback does nothing, so the service keeps running in this case.
     */
    @Override
    public void onServiceNone() {

    }

}
