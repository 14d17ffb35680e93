// Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.exception), written for this project.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
