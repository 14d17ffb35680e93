/*
 * Turns the system's close-dialogs broadcast into listener calls. start registers one receiver on
 * the given context and stop unregisters it, so the two calls pair up. The receiver reads the
 * listener field on each broadcast, so the listener can be set before or after start.
 */
package com.common.app.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Watches for the system closing its dialogs because the user pressed Home or opened the recent
 * apps, and tells the listener: Home gives onServiceStop, any other reason onServiceNone.
 */
public class HomeKeyWatcher {

    public interface ServiceStopListener {
        void onServiceStop();

        void onServiceNone();
    }

    static final String EXTRA_REASON = "reason";
    static final String REASON_HOME_KEY = "homekey";

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private ServiceStopListener listener;
    private BroadcastReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setListener(ServiceStopListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A non-null receiver means a registration is live, so a repeated start adds no second
        // receiver that stop could not reach.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                // Broadcasts without a reason, or that arrive while no listener is set, are
                // dropped rather than reported as onServiceNone.
                if (listener == null || reason == null) {
                    return;
                }
                if (REASON_HOME_KEY.equals(reason)) {
                    listener.onServiceStop();
                } else {
                    listener.onServiceNone();
                }
            }
        };
        // From Android 13 the form with an export flag is used, marking the receiver not exported;
        // older versions take the plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stop() {
        if (receiver != null) {
            // Clearing the field lets start register again and turns a repeated stop into a no-op.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
