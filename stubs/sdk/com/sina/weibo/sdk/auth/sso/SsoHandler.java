// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso), written for this project.
// The app only declares fields of this type.
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
