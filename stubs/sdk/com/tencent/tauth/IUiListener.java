// Plain stand-in for the Tencent QQ SDK (com.tencent.tauth), written for this project.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
