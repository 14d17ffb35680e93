/*
 * Handles the QQ user-profile reply. It copies the nickname, avatar, gender and the current token
 * and openid into a Bundle and posts it as BasePostEvent(2, profile). Errors and cancellation post
 * BasePostEvent(1).
 */
package com.common.app.common;

import android.os.Bundle;
import android.util.Log;

import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {
    final QqLoginManager owner;

    QqUserInfoListener(QqLoginManager manager) {
        this.owner = manager;
    }

    @Override
    public void onError(UiError e) {
        EventBus.getEventBus().post(new BasePostEvent(1));
    }

    @Override
    public void onComplete(Object obj) {
        // Logs the whole profile reply. This dereferences obj, so a null reply throws here, before
        // the try.
        Log.e("Tag", "obj====" + obj.toString());
        // Any exception, such as a missing gender or a non-string field, is swallowed, and no
        // event is posted. Subscribers then receive neither code 1 nor code 2.
        try {
            JSONObject jsonObject = (JSONObject) obj;
            // opt returns null for a missing key, so nickName and iconPath may be null in the
            // bundle.
            String userName = (String) jsonObject.opt("nickname");
            String userIcon = (String) jsonObject.opt("figureurl_qq_2");
            Bundle profile = new Bundle();
            // Only the exact value 男 is kept. Any other gender string, including an empty one, is
            // stored as 女.
            if (jsonObject.getString("gender").equals("男")) {
                profile.putString("sex", "男");
            } else {
                profile.putString("sex", "女");
            }
            profile.putString("nickName", userName);
            profile.putString("iconPath", userIcon);
            profile.putString("accessToken", QqLoginManager.tencent.getAccessToken());
            profile.putString("openID", QqLoginManager.tencent.getOpenId());
            EventBus.getEventBus().post(new BasePostEvent(2, profile));
        } catch (Exception e) {
        }
    }

    @Override
    public void onCancel() {
        // Same event code as an error, so subscribers treat cancellation and failure alike.
        EventBus.getEventBus().post(new BasePostEvent(1));
    }
}
