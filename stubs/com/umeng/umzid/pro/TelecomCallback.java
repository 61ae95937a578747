package com.umeng.umzid.pro;

/** Stand-in for the China Telecom one-key login SDK's callback: one JSON answer. */
public interface TelecomCallback {
    void onResult(String json);
}
