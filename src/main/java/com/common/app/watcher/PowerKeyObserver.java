/*
 * Forwards screen-off broadcasts to the callback. start registers one receiver on the given
 * context and stop removes it. The callback field is read on each broadcast, so it can be set
 * before or after start.
 */
package com.common.app.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Watches for the screen being turned off with the power key, and tells the callback.
 */
public class PowerKeyObserver {

    public interface ServiceStopCallback {
        void onServiceStop();
    }

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
    private ServiceStopCallback callback;
    private BroadcastReceiver receiver;

    public PowerKeyObserver(Context context) {
        this.context = context;
    }

    public void setListener(ServiceStopCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // A live receiver means start already ran; returning keeps a single registration for stop
        // to undo.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only screen-off intents reach the callback, and nothing is reported while no
                // callback is set.
                if (callback != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    callback.onServiceStop();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Nulling the field allows a later start and keeps a second stop from unregistering
            // twice.
            receiver = null;
        }
    }
}
