// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth), written for this project:
// the token read from a Weibo sign-in result (keys uid, access_token, expires_in in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values == null) {
            return accessToken;
        }
        accessToken.uid = values.getString("uid", "");
        accessToken.token = values.getString("access_token", "");
        long seconds;
        try {
            seconds = Long.parseLong(values.getString("expires_in", "0"));
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        accessToken.expiresTime = System.currentTimeMillis() + seconds * 1000;
        return accessToken;
    }

    public boolean isSessionValid() {
        return token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
