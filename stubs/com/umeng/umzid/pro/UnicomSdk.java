package com.umeng.umzid.pro;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import standin.LoginEndpoints;

/**
 * Stand-in for the China Unicom one-key login SDK (not served): init, timeouts, pre-login and
 * login, each answering on the main looper with the JSON that WoPreLoginStatus and WoLoginResult
 * parse. The SIM's number is {@link #phoneNumber}, which a test or the start sets;
 * without it (no Unicom SIM) pre-login fails. Login is granted only for the access code the last
 * pre-login gave; its access token goes to the carrier's gateway, which the stand-in server asks.
 */
public class UnicomSdk {
    public static String phoneNumber;
    private static final UnicomSdk instance = new UnicomSdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialised;
    private String accessCode;

    public static UnicomSdk getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appKey) {
        initialised = true;
    }

    /** Connect, read and overall timeouts: the stand-in has no network to wait for. */
    public void setTimeouts(int connectTimeout, int readTimeout, int timeout) {
    }

    /** Pre-login: an access code for this SIM and its masked number. */
    public void preLogin(Context context, UnicomCallback callback) {
        if (!initialised || phoneNumber == null) {
            answer(callback, 1, initialised ? "no China Unicom SIM" : "not initialised");
            return;
        }
        accessCode = UUID.randomUUID().toString();
        answer(callback, 0, "success", "accessCode", accessCode,
                "mobile", phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7),
                "operatorType", "CU", "traceId", UUID.randomUUID().toString());
    }

    /** Login with the pre-login's access code: an access token for the SDK's server. */
    public void login(Activity activity, String accessCode, UnicomCallback callback) {
        if (phoneNumber == null || !accessCode.equals(this.accessCode)) {
            answer(callback, 2, "invalid access code");
            return;
        }
        String accessToken = UUID.randomUUID().toString();
        LoginEndpoints.carrierNumbers.put(accessToken, phoneNumber);
        answer(callback, 0, "success", "accessToken", accessToken);
    }

    private void answer(final UnicomCallback callback, int code, String message, String... data) {
        final JSONObject json = new JSONObject();
        try {
            JSONObject resultData = new JSONObject();
            for (int i = 0; i + 1 < data.length; i += 2) {
                resultData.put(data[i], data[i + 1]);
            }
            json.put("resultCode", code).put("resultMsg", message).put("resultData", resultData);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(json.toString());
            }
        });
    }
}
