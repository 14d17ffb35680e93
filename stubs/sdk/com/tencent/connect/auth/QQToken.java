// Plain stand-in for the Tencent QQ SDK (com.tencent.connect.auth), written for this project:
// the signed-in session that Tencent hands to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
    private final String accessToken;
    private final String openId;

    public QQToken(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
