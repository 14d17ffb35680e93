/*
 * Drives the home exchange poll: each REFRESH_WHAT message starts a new LatestExchangeTask, and
 * when that task completes it queues the next message after bannerInterval.
 */
package com.common.app.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * handler
 */
class HomeHandler extends Handler {
    final HomeFragment homeFragment;

    HomeHandler(HomeFragment homefragment) {
        homeFragment = homefragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == HomeFragment.REFRESH_WHAT) {
            homeFragment.new LatestExchangeTask().execute();
        }
    }
}
