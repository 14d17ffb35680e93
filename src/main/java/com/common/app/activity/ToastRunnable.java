/*
 * A Runnable that shows a short toast with the given message. Because it is a Runnable, other
 * threads can post it to run on the UI thread.
 */
package com.common.app.activity;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final String message;
    final BaseActivity activity;

    ToastRunnable(BaseActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
