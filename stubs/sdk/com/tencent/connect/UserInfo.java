// Plain stand-in for the Tencent QQ SDK (com.tencent.connect), written for this project.
// No QQ server is reached: the profile is made of plain values derived from the session's openid
// and is delivered on the main looper.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        String openId = token.getOpenId();
        final JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0);
            profile.put("nickname", "qq_" + (openId.length() > 8 ? openId.substring(0, 8) : openId));
            profile.put("figureurl_qq_2", "http://api.stampmarket.example/face/" + openId + ".png");
            profile.put("gender", "男");
        } catch (JSONException e) {
            // plain string values are always accepted
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(profile);
            }
        });
    }
}
