/*
 * Opens the message-notice settings when UserInfoDao reports a user, and otherwise opens login. A
 * new UserInfoDao is built on each click, so every tap checks afresh.
 */
package com.common.app.activity;

import android.content.Intent;
import android.view.View;

import com.common.app.dao.UserInfoDao;

class MessageNoticeClickListener implements View.OnClickListener {
    final AnnouncementAct activity;

    MessageNoticeClickListener(AnnouncementAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (new UserInfoDao(activity.context).hasUser()){
            activity.startActivity(new Intent(activity.context, SetingMessageNoticeActivity.class));
        }else {
            activity.startActivity(new Intent(activity.context, LoginActivity.class));
        }
    }
}
