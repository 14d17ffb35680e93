/*
 * Coordinates QQ login. loginListener receives the auth result, and QqAuthListener stores the
 * token on the static tencent and calls fetchUserInfo. fetchUserInfo then requests the profile
 * through QqUserInfoListener, which posts events on the app's EventBus. tencent is never assigned
 * in this class, so it must be set before fetchUserInfo does anything.
 */
package com.common.app.common;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

public class QqLoginManager {

    /**
     * Static and shared by both listeners, which read and write the token and openid on it.
     */
    public static Tencent tencent;
    private Activity activity;
    UMShareAPI shareApi;
    private UserInfo userInfo;

    public QqLoginManager(Activity activity) {
        this.activity = activity;
        shareApi = UMShareAPI.get(activity);
    }

    public void onLoginStart() {
    }

    /**
     * Returns silently when tencent is null or the session is invalid. Otherwise the profile reply
     * goes to QqUserInfoListener.
     */
    public void fetchUserInfo() {
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new QqUserInfoListener(QqLoginManager.this);
            userInfo = new UserInfo(activity, tencent.getQQToken());
            userInfo.getUserInfo(listener);
        }
    }

    /**
     * Created during instance initialization, before the constructor body assigns activity. This
     * works because the listener only keeps the manager reference.
     */
    public IUiListener loginListener = new QqAuthListener(QqLoginManager.this);

    /**
     * An inner class, so subclasses need an enclosing QqLoginManager. onComplete casts the
     * response to JSONObject, so any other response type throws ClassCastException. The other
     * hooks do nothing by default.
     */
    class BaseLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            JSONObject obj = (JSONObject) response;
            onAuthSuccess((JSONObject) response);
        }

        protected void onAuthSuccess(JSONObject obj) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }
}
