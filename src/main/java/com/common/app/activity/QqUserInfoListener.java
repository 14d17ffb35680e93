/*
 * Receives the QQ profile after authorization and passes it on to the activity's third-party login
 * task. An error and a cancellation both show the "authorization failed" toast.
 */
package com.common.app.activity;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class QqUserInfoListener implements UMAuthListener {
    final LoginActivity activity;

    QqUserInfoListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Second step: stores profile fields, then starts ThirdLoginTask. nickName and iconPath are static,
     * so every LoginActivity instance shares them.
     */
    @Override
    public void onComplete(SHARE_MEDIA arg0, int action, Map<String, String> data) {
        // With null data nothing is stored and ThirdLoginTask is not started, and no toast is
        // shown.
        if (data != null) {
            Log.e("qqlogin",data.toString());
            LoginActivity.nickName=data.get("screen_name");
            LoginActivity.iconPath=data.get("profile_image_url");
            // Unlike nickName and iconPath, openId and sex are kept on this activity instance.
            // They are assigned before execute, so they are already set when ThirdLoginTask
            // starts.
            activity.openId = data.get("openid");
            activity.sex = data.get("gender");
            activity.new ThirdLoginTask().execute();
        }
    }

    @Override
    public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
        Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA arg0, int arg1) {
        Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
    }

}
