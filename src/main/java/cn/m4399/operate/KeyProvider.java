package cn.m4399.operate;

import java.util.UUID;

/** Makes the session key of an encrypted message. */
final class KeyProvider {
    /** 16 random hex characters: the bytes of an AES-128 key. */
    static String generateKey() {
        // A UUID's 32 hex digits without dashes, cut to the first 16.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
