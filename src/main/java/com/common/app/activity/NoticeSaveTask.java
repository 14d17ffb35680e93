/*
 * Sends the activity's five switch states and its saved and selected eid strings to the notify
 * config API off the UI thread. Back on the UI thread it shows a success or failure toast, only
 * when showToast is true. The raw AsyncTask overrides cast their arguments and hand off to the
 * typed helpers.
 */
package com.common.app.activity;

import android.os.AsyncTask;

import com.common.app.common.NotifyConfigApi;
import com.common.app.entity.response.YBResponse;

class NoticeSaveTask extends AsyncTask {

    final SetingMessageNoticeActivity activity;
    final boolean showToast;

    NoticeSaveTask(SetingMessageNoticeActivity _activity, boolean _showToast){
        activity = _activity;
        showToast = _showToast;
    }

    protected Object doInBackground(Object[] params) {
        return saveNoticeSettings((Void[])params);
    }

    protected void onPostExecute(Object result) {
        showSaveResult((YBResponse)result);
    }

    protected YBResponse saveNoticeSettings(Void... params) {
        return  NotifyConfigApi.setNotifyConfig(activity.context, activity.userInfo, activity.newProductYjStatue , activity.newProductJbStatue , activity.zixuanYdtxStatue ,activity.autoNoticeStatue ,activity.gonggaoPushStatue , activity.savedEids , activity.selectedEids);
    }

    protected void showSaveResult(YBResponse response) {
        super.onPostExecute(response);
        if (showToast){//是否显示提示
            // A null response counts as failure; only success code 1 gives the success toast.
            if (response == null || response.getSuccess() != 1) {
                activity.showCusToast("操作失败");
            } else{//成功
                if(response.getSuccess()==1)
                    activity.showCusToast("操作成功");
            }
        }
    }
}
