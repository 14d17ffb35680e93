// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share), written for this project:
// the outcome of a share (errCode 0 success, 1 cancel, 2 failure with errMsg).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
