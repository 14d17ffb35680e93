// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), written for this project.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    /** Hands a share request to WeChat; true when it was sent. */
    boolean sendReq(SendMessageToWX.Req req);
}
