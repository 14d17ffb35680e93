// Plain stand-in for the Umeng share SDK (com.umeng.socialize), written for this project:
// the platforms that the app shares to or signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
