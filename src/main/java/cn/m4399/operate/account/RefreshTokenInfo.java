package cn.m4399.operate.account;

import cn.m4399.operate.UserState;

import org.json.JSONObject;

/**
 * The server's answer to a refresh-token sign-in. Its "result" holds either the account (uid,
 * username, state, token, phone_bound and the refresh_token to keep), or a "captcha" (a Base64
 * image) that the user must read before the sign-in goes on.
 */
public class RefreshTokenInfo {
    final String captchaData;
    final String refreshToken;
    private final JSONObject account;

    public RefreshTokenInfo(JSONObject json) {
        JSONObject result = json.optJSONObject("result");
        // A missing "result" gives an empty object, so every field reads as "" or 0, never null.
        account = result != null ? result : new JSONObject();
        captchaData = account.optString("captcha");
        refreshToken = account.optString("refresh_token");
    }

    public boolean needsCaptcha() {
        // captchaData is never null: optString gives "" when the key is missing.
        return !captchaData.isEmpty();
    }

    UserState toUserState() {
        UserState state = new UserState();
        state.uid = account.optString("uid");
        state.name = account.optString("username");
        state.state = account.optString("state");
        state.token = account.optString("token");
        // A missing phone_bound reads 0, which is none of the listed bind states.
        state.phoneBound = account.optInt("phone_bound");
        return state;
    }
}
