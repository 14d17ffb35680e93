// Plain stand-in for the Umeng share SDK's sign-in (com.umeng.socialize), written for this
// project. No platform is reached: sign-in and profile requests complete on the main looper with
// plain values derived from a stable id made once per install.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final String PREFS = "umeng_socialize_standin";
    private static final String KEY_OPENID = "openid";
    private static final int ACTION_AUTH = 0;
    private static final int ACTION_PROFILE = 2;

    private static UMShareAPI instance;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new UMShareAPI(app != null ? app : context);
        }
        return instance;
    }

    /** Signs in: the listener gets access_token and openid. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String openId = openId();
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", openId);
        data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        complete(platform, ACTION_AUTH, data, listener);
    }

    /** Profile of the signed-in user: screen_name, profile_image_url, openid and gender. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String openId = openId();
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", openId);
        data.put("screen_name", platform.name().toLowerCase(Locale.US) + "_" + openId.substring(0, 8));
        data.put("profile_image_url", "http://api.stampmarket.example/face/" + openId + ".png");
        data.put("gender", "男");
        complete(platform, ACTION_PROFILE, data, listener);
    }

    /** No platform activity is started, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void complete(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                          final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }

    private synchronized String openId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_OPENID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            prefs.edit().putString(KEY_OPENID, id).apply();
        }
        return id;
    }
}
