/*
 * Fetches the user's notice settings in the background. On the UI thread it copies the five switch
 * values and the selected eid list into the activity and redraws each switch image. It then shows
 * or hides the announcement tag area, calls loadRadarList and shows the content one second later.
 * A null response or a success code other than 1 leaves the activity unchanged, and then this task
 * never shows the content.
 */
package com.common.app.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.common.app.common.NotifyConfigApi;
import com.common.app.entity.SettingNoticeData;
import com.common.app.entity.response.YBResponse;

class NoticeSettingLoadTask extends AsyncTask {

    final SetingMessageNoticeActivity activity;
    NoticeSettingLoadTask(SetingMessageNoticeActivity _activity){
        activity = _activity;
    }

    protected Object doInBackground(Object[] params) {
        return loadNoticeSettings((Void[])params);
    }

    protected void onPostExecute(Object result) {
        applyNoticeSettings((YBResponse<SettingNoticeData>)result);
    }

    protected YBResponse<SettingNoticeData> loadNoticeSettings(Void... params) {
        return NotifyConfigApi.getNotifyConfig(activity.context, activity.userInfo);
    }

    protected void applyNoticeSettings(YBResponse<SettingNoticeData> response) {
        super.onPostExecute(response);
        if (response != null && response.getSuccess() == 1) {
            if (response.getSuccess() == 1) {
                SettingNoticeData noticeData = response.getData();
                activity.newProductYjStatue = noticeData.getPb_warn_switch();
                activity.newProductJbStatue = noticeData.getPb_alert_switch();
                activity.zixuanYdtxStatue = noticeData.getRadar_switch();
                activity.autoNoticeStatue = noticeData.getDx_switch();
                activity.gonggaoPushStatue = noticeData.getNotice_switch();
                // selectedEids is set before loadRadarList, and the radar list step splits this
                // string to decide which tags count as selected.
                activity.selectedEids = noticeData.getNotice_eid_list();
                activity.setSwitchImage(activity.newProductYjStatue, activity.imgNewProductYj);
                activity.setSwitchImage(activity.newProductJbStatue, activity.imgNewProductJb);
                activity.setSwitchImage(activity.zixuanYdtxStatue, activity.imgZixuanProductYdtx);
                activity.setSwitchImage(activity.autoNoticeStatue, activity.imgAutoNotice);
                activity.setSwitchImage(activity.gonggaoPushStatue, activity.imgGonggaoPush);
                // Only value 1 shows the tag selection layout; any other value hides it.
                if (activity.gonggaoPushStatue == 1)
                    activity.gonggaoPushSelectLayout.setVisibility(View.VISIBLE);
                else
                    activity.gonggaoPushSelectLayout.setVisibility(View.GONE);
                activity.loadRadarList();
                // The Handler is created here on the UI thread, so ShowContentRunnable runs there
                // 1000 ms later, whether or not the radar list load has finished.
                Handler handler = new Handler();
                ShowContentRunnable showContentRunnable = new ShowContentRunnable(this);
                handler.postDelayed(showContentRunnable, 1000L);
            }
        }
    }
}
