// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api), written for this project:
// a Weibo post made of text and an optional image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
