package cn.m4399.operate.account.onekey.wo;

import org.json.JSONException;
import org.json.JSONObject;

/** Parsed Unicom login answer: {resultCode, resultMsg, resultData: {accessToken}}. */
class WoLoginResult {
    /** Kept when the JSON cannot be parsed, as WoPreLoginStatus does. */
    long resultCode = 80104;
    String resultMsg;
    String accessToken;

    static WoLoginResult parse(String result) {
        WoLoginResult login = new WoLoginResult();
        try {
            JSONObject json = new JSONObject(result);
            login.resultCode = json.optLong("resultCode");
            login.resultMsg = json.optString("resultMsg");
            // Without "resultData", accessToken stays null.
            JSONObject data = json.optJSONObject("resultData");
            if (data != null) {
                login.accessToken = data.optString("accessToken");
            }
        } catch (JSONException e) {
            // On a parse failure, resultCode keeps 80104, the message carries the parse error and
            // accessToken stays null.
            login.resultMsg = e.getMessage();
        }
        return login;
    }

    /** The token is left out: it signs the user in. */
    @Override
    public String toString() {
        return "WoLoginResult{resultCode=" + resultCode + ", resultMsg='" + resultMsg + "'}";
    }
}
