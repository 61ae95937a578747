package com.umeng.umzid.pro;

/** Stand-in for the China Unicom one-key login SDK's callback (obfuscated name): one JSON answer. */
public interface Bp {
    void onResult(String json);
}
