/*
 * Switches HomePriceFragment's loading view on or off by message code. Codes other than 0 and 1
 * change nothing.
 */
package com.common.app.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 页面handle
 * 
 */
class HomePriceHandler extends Handler {

    final HomePriceFragment fragment;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * handler, so messages run on that thread.
     */
    HomePriceHandler(HomePriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;

        switch (what) {
            // 显示加载中
            case 0:
                fragment.loadingView.setVisibility(View.VISIBLE);
                break;
            // 隐藏加载中
            case 1:
                fragment.loadingView.setVisibility(View.GONE);
                break;
        }
    }

}
