package cn.m4399.operate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * What a carrier's provider starts with: the carrier SDK's credentials, from the app's manifest
 * meta-data "<carrier>_app_id", "<carrier>_app_key" and "<carrier>_app_secret" (carrier as
 * Channel names it), the game's distribution channel (meta-data "channel", as ChannelProvider
 * reads it), and the SIM's masked number from the pre-login, sent with the login.
 */
public class LoginArgs {
    private final Bundle meta;
    private final String carrier;
    private final String phoneNo;

    public LoginArgs(Context context, String carrier, String phoneNo) {
        Bundle meta = null;
        try {
            // Without GET_META_DATA the returned metaData is null.
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("No meta-data: %s", e);
        }
        // An app with no meta-data gets an empty Bundle, so every value below reads as the empty
        // string.
        this.meta = meta != null ? meta : new Bundle();
        this.carrier = carrier;
        this.phoneNo = phoneNo;
    }

    private String value(String key) {
        // The carrier name plus the suffix: carrier "x" reads "x_app_id". A missing or non-String
        // value gives "".
        return meta.getString(carrier + key, "");
    }

    public String appId() {
        return value("_app_id");
    }

    public String appKey() {
        return value("_app_key");
    }

    public String getSecret() {
        return value("_app_secret");
    }

    public String channel() {
        return meta.getString("channel", "");
    }

    public String phoneNo() {
        return phoneNo;
    }
}
