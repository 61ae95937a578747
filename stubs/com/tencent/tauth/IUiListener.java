package com.tencent.tauth;

/** Stand-in for the QQ SDK's IUiListener (the SDK is not served): how the QQ app's answer reaches the game. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
