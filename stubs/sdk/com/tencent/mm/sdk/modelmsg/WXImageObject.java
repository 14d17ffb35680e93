// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg), written for this project:
// an image message content, given as a local file path.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    private String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
