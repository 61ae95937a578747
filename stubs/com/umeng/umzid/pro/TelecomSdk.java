package com.umeng.umzid.pro;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import standin.LoginEndpoints;

/**
 * Stand-in for the China Telecom one-key login SDK (not served): init, pre-login, the auth page and
 * closing it, answering on the main looper with the JSON that LoginResult parses. The SIM's number
 * is {@link #phoneNumber}, which a test or the start sets; without it (no Telecom SIM) pre-login and
 * login fail. The auth page is a full-screen dialog of the TelecomLoginActivityConfig's layout
 * showing the masked number and the TelecomAuthPageConfig's logo and privacy text: login answers an
 * access code (vouched for to the stand-in server as the carrier's gateway would), return or back
 * 80200, the other way 80201.
 */
public class TelecomSdk {
    public static String phoneNumber;
    private static final TelecomSdk instance = new TelecomSdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialised;
    private Dialog page;

    public static TelecomSdk getInstance() {
        return instance;
    }

    public void init(String appId, String appKey, String secret, String channel) {
        initialised = true;
    }

    /** Pre-login: the SIM's masked number. */
    public void preLogin(TelecomCallback callback) {
        if (!initialised || phoneNumber == null) {
            answer(callback, 1, initialised ? "no China Telecom SIM" : "not initialised");
        } else {
            answer(callback, 0, "success", "number", masked(), "operatorType", "CT");
        }
    }

    public void login(Activity activity, TelecomLoginActivityConfig config, TelecomAuthPageConfig look,
                      final TelecomCallback callback) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(config.layout);
        ((TextView) dialog.findViewById(config.views[1])).setText(phoneNumber == null ? "" : masked());
        if (look.logo != 0) {
            ((ImageView) dialog.findViewById(look.logoView)).setImageResource(look.logo);
        }
        SpannableString privacy = new SpannableString(look.privacyText);
        privacy.setSpan(new ForegroundColorSpan(look.linkColor), look.linkStart, look.linkEnd, 0);
        ((TextView) dialog.findViewById(look.privacyView)).setText(privacy);
        dialog.findViewById(config.views[0]).setOnClickListener(v -> dialog.cancel());
        dialog.findViewById(config.views[6]).setOnClickListener(v -> answer(callback, 80201, "other way"));
        dialog.findViewById(config.views[3]).setOnClickListener(v -> {
            if (phoneNumber == null) {
                answer(callback, 1, "no China Telecom SIM");
                return;
            }
            String accessCode = UUID.randomUUID().toString();
            LoginEndpoints.carrierNumbers.put(accessCode, phoneNumber);
            answer(callback, 0, "success", "accessCode", accessCode, "authCode", UUID.randomUUID().toString());
        });
        for (int i = 0; i < 3; i++) {
            View extra = config.extraViews[i] == 0 ? null : dialog.findViewById(config.extraViews[i]);
            if (extra != null) {
                extra.setOnClickListener(config.extraListeners[i]);
            }
        }
        dialog.setOnCancelListener(d -> answer(callback, 80200, "user cancelled"));
        page = dialog;
        dialog.show();
    }

    /** Closes the auth page. */
    public void closeAuthPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    private static String masked() {
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }

    private void answer(final TelecomCallback callback, int code, String message, String... data) {
        final JSONObject json = new JSONObject();
        try {
            JSONObject fields = new JSONObject();
            for (int i = 0; i + 1 < data.length; i += 2) {
                fields.put(data[i], data[i + 1]);
            }
            json.put("result", code).put("msg", message).put("data", fields);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> callback.onResult(json.toString()));
    }
}
