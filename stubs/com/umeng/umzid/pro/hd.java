package com.umeng.umzid.pro;

/** Stand-in for the China Telecom one-key login SDK's callback (obfuscated name): one JSON answer. */
public interface hd {
    void onResult(String json);
}
