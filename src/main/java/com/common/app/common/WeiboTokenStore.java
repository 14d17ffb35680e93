/*
 * Writes a Weibo sign-in token's uid, token string and expiry time into the private "weibo_token"
 * preferences file, replacing any values stored there before under the same keys.
 */
package com.common.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token (uid, token, expiry time in ms) in SharedPreferences.
 */
public class WeiboTokenStore {

    public static final String PREFS_NAME = "weibo_token";
    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_TIME = "expires_time";

    public static void saveToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing, so the values stored earlier stay.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        // apply() updates the in-memory values at once and writes to disk in the background,
        // reporting no result.
        editor.apply();
    }
}
