package com.common.app.eventbus;

import android.os.Bundle;

/**
 * An event on the app's EventBus: a code saying what happened, and an optional bundle of data.
 */
public class BasePostEvent {

    public int eventCode;

    public Bundle bundle;

    public BasePostEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    public BasePostEvent(int eventCode, Bundle bundle) {
        this.eventCode = eventCode;
        this.bundle = bundle;
    }
}
