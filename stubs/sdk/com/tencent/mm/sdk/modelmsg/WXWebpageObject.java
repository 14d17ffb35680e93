// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg), written for this project:
// a web page message content.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
