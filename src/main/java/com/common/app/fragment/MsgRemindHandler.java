/*
 * Applies a refresh code to MsgRemindFragment's adapter. The meanings of the codes are in the
 * class comment. Every path ends by notifying the adapter, so the list redraws even for an unknown
 * code.
 */
package com.common.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.common.app.entity.MsgRemind;

import java.util.List;

/**
 * 提醒页面的刷新处理：0 下拉刷新，1 上拉加载，2 首次加载
 * 
 */
class MsgRemindHandler extends Handler {

    final MsgRemindFragment fragment;

    MsgRemindHandler(MsgRemindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // The current rows are read before the branch so that code 1 can append to them. For
        // example, 14 rows become 21.
        List<MsgRemind> reminds = fragment.adapter.getReminds();
        if (msg.what == 0) {
            reminds.clear();
            fragment.adapter.setReminds(fragment.getRemindList());
            // The pull-down animation ends only after the new rows are in the adapter.
            fragment.refreshView.onPullDownRefreshComplete();
        } else if (msg.what == 1) {
            reminds.addAll(fragment.getRemindList());
            fragment.adapter.setReminds(reminds);
            fragment.refreshView.onPullUpRefreshComplete();
        } else if (msg.what == 2) {
            fragment.adapter.setReminds(fragment.getRemindList());
            // Code 2 is the first point where the list gets its adapter.
            fragment.listView.setAdapter(fragment.adapter);
        }
        fragment.adapter.notifyDataSetChanged();
    }

}
