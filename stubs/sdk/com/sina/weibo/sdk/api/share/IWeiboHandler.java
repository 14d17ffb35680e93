// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share), written for this project.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /** Receives the outcome of a share that the Weibo client sends back. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
