/*
 * Parses a Telecom SDK JSON answer into its code, message, data object and the login's access and
 * auth codes; isSuccess holds only for code 0.
 */
package cn.m4399.operate;

import org.json.JSONException;
import org.json.JSONObject;

/** A Telecom SDK answer: {result, msg, data: {...}}; a login's data holds accessCode and authCode. */
class LoginResult {
    /**
     * The code keeps this default when the text is not a JSON object, so a malformed answer is not
     * a success.
     */
    private long code = 80104;
    private String message;
    JSONObject data = new JSONObject();
    String accessCode;
    String authCode;

    static LoginResult parse(String json) {
        LoginResult result = new LoginResult();
        try {
            JSONObject answer = new JSONObject(json);
            result.code = answer.optLong("result");
            result.message = answer.optString("msg");
            // When data is missing, the empty object stays, so the two reads below give empty
            // strings.
            if (answer.optJSONObject("data") != null) {
                result.data = answer.optJSONObject("data");
            }
            result.accessCode = result.data.optString("accessCode");
            result.authCode = result.data.optString("authCode");
        } catch (JSONException e) {
            result.message = e.getMessage();
        }
        return result;
    }

    boolean isSuccess() {
        return code == 0;
    }

    long getCode() {
        return code;
    }

    String getMessage() {
        return message;
    }
}
