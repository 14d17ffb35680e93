/*
 * Handler that answers any message by calling loadData(true) on the content fragment, so each
 * delivered message starts a refresh.
 */
package com.common.app.fragment.market;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final MarketContentFragment fragment;

    RefreshHandler(MarketContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.loadData(true);
    }
}
