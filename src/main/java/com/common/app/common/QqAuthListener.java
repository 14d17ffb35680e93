/*
 * Handles the QQ login result. On success it copies access_token, expires_in and openid from the
 * reply into the shared static Tencent, when all three are non-empty, and then asks the owning
 * manager to load the user profile. Cancel and error both post BasePostEvent(1).
 */
package com.common.app.common;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqAuthListener extends QqLoginManager.BaseLoginListener {
    final QqLoginManager owner;

    QqAuthListener(QqLoginManager manager) {
        // BaseLoginListener is an inner class of QqLoginManager, so its constructor needs an
        // enclosing instance, supplied with manager.super().
        manager.super();
        this.owner = manager;
    }

    @Override
    protected void onAuthSuccess(JSONObject obj) {
        Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
        // A missing key throws and is swallowed. fetchUserInfo still runs, and it does nothing
        // unless the session is already valid.
        try {
            String token = obj.getString("access_token");
            String expires = obj.getString("expires_in");
            String openId = obj.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                QqLoginManager.tencent.setAccessToken(token, expires);
                QqLoginManager.tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
        owner.fetchUserInfo();
    }

    @Override
    public void onCancel() {
        // Cancel and error post the same event code, so subscribers cannot tell them apart.
        EventBus.getEventBus().post(new BasePostEvent(1));
    }

    @Override
    public void onError(UiError e) {
        EventBus.getEventBus().post(new BasePostEvent(1));
    }
}
