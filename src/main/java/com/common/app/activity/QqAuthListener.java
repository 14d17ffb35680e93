/*
 * The first step of QQ login. A successful authorization stores the access token and asks the
 * share API for the QQ profile, and the activity's authListener receives that result. An error and
 * a cancellation both show the same "authorization failed" toast.
 */
package com.common.app.activity;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class QqAuthListener implements UMAuthListener {
    final LoginActivity activity;

    QqAuthListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // A null data map ends the flow quietly, with no toast and no profile request.
        if (data != null) {
            Log.e("tag", data.keySet().toString());
            activity.accessToken = data.get("access_token");
            activity.shareApi.getPlatformInfo(activity, SHARE_MEDIA.QQ, activity.authListener);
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
