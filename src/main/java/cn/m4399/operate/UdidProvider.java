package cn.m4399.operate;

import android.text.TextUtils;

import java.util.UUID;

/** The device's udid: made once, kept in the SDK's preferences; the server may hand a new one. */
class UdidProvider {
    private static final String KEY_UDID = "key_udid";
    private String udid;

    void init() {
        udid = Prefs.getString(KEY_UDID, null);
        // A missing or empty stored value makes a new id: a random UUID without its four dashes,
        // so 32 hex characters.
        if (TextUtils.isEmpty(udid)) {
            setUdid(UUID.randomUUID().toString().replace("-", ""));
        }
    }

    String getUdid() {
        return udid;
    }

    /**
     * Stored at once, so the same udid survives restarts until the server hands out a new one.
     */
    void setUdid(String udid) {
        this.udid = udid;
        Prefs.putString(KEY_UDID, udid);
    }
}
