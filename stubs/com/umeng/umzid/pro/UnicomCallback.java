package com.umeng.umzid.pro;

/** Stand-in for the China Unicom one-key login SDK's callback: one JSON answer. */
public interface UnicomCallback {
    void onResult(String json);
}
