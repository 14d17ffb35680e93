// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share), written for this project.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    /** Hands a post to the Weibo client; true when it was sent. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /** Reads a share outcome from the intent that the Weibo client returned with; true when one was there. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
