// Plain stand-in for the Tencent QQ SDK (com.tencent.tauth), written for this project:
// the error handed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
