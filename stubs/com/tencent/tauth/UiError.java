package com.tencent.tauth;

/** Stand-in for the QQ SDK's UiError (the SDK is not served); its callers read none of its members. */
public class UiError {
}
