package cn.m4399.operate;

import cn.m4399.operate.account.onekey.api.AccountCandidate;
import cn.m4399.operate.account.onekey.api.AccountNegotiation;
import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.account.onekey.api.User;
import cn.m4399.operate.support.network.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Exchanges a carrier's one-key token (in the params) for the account of its phone number with the
 * SDK's server. One account: the listener gets code 0 with its refresh token. Several: the
 * negotiation lists them, and the chosen one comes back here with its username. A refusal or no
 * answer: the listener gets its code and message.
 */
public class TokenRequester {
    private static final String LOGIN_URL = "https://m.api.example/openapiv2/oauth-onekey.html";

    /**
     * Passes no negotiation for the case of several accounts.
     */
    public static void request(String phoneNo, Map<String, String> params,
                               OnLoginFinishedListener listener) {
        request(phoneNo, params, listener, null);
    }

    public static void request(String phoneNo, Map<String, String> params,
                               final OnLoginFinishedListener listener, final AccountNegotiation negotiation) {
        // Writes into the caller's map, so the map afterwards also holds the phone and device
        // entries.
        params.put("phone", phoneNo);
        params.put("device", SdkContext.getInstance().deviceId());
        HttpClient.create().url(LOGIN_URL).params(params).request(JsonResponse.class, new ActionCallback<JsonResponse>() {
            @Override
            public void onResult(ActionResult<JsonResponse> result) {
                // No data means no answer came. The account is then null and the failure path
                // runs.
                JSONObject account = result.getData() == null ? null : result.getData().json().optJSONObject("result");
                // Any of these counts as failure: the call failed, the code is not 200, or there
                // is no "result" object.
                if (!result.isSuccess() || result.getCode() != 200 || account == null) {
                    OneKeyLoginCenter.notifyFailure(listener, result.getCode(), result.getMessage());
                    return;
                }
                JSONArray accounts = account.optJSONArray("accounts");
                // No "accounts" array means a single account: the listener gets code 0, the
                // refresh token and the uid.
                if (accounts == null) {
                    listener.onLoginFinished(0, result.getMessage(),
                            new User(account.optString("refresh_token"), account.optString("uid")));
                    return;
                }
                // optString fills a missing username, nick or avatar with an empty string.
                List<AccountCandidate> candidates = new ArrayList<>();
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject candidate = accounts.optJSONObject(i);
                    candidates.add(new AccountCandidate(candidate.optString("username"),
                            candidate.optString("nick"), candidate.optString("avatar")));
                }
                // The negotiation gets the server's message together with the list of candidates.
                negotiation.onMultiAccount(result.getMessage(), candidates);
            }
        });
    }
}
