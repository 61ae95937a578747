/*
 * Asks the pay API for the player's balance with the given parameters and returns the reply's
 * balance field as text.
 */
package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/** The player's youbi balance, such as "25.00". */
public class BalanceRequest extends ApiRequest<String> {

    public BalanceRequest(RequestParams params) {
        super(PayApi.BALANCE, params);
    }

    @Override
    public String parse(JSONObject json) {
        // optString gives an empty string when the reply has no balance field.
        return json.optString("balance");
    }

    @Override
    public void onComplete(boolean success, int statusCode) {
        Logger.debug("Balance: %s %d", success, statusCode);
    }
}
