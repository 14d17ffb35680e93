// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api), written for this project.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
