/*
 * Parses a pre-login JSON response from the Unicom SDK and decides whether it is still usable. A
 * status is valid while its result code is 0 and less than five minutes have passed since it was
 * parsed.
 */
package cn.m4399.operate.account.onekey.wo;

import org.json.JSONException;
import org.json.JSONObject;

class WoPreLoginStatus {
    private static final int EXPIRE_DURATION_MS = 5 * 60 * 1000;
    /**
     * Kept only when the response is not valid JSON; a parsed response with no resultCode gets
     * optLong's default of 0.
     */
    long resultCode = 80104;
    String resultMsg;

    String accessCode;
    String mobile;

    private String traceId;
    String operatorType;

    private long expireTime;

    private WoPreLoginStatus() {
    }

    static WoPreLoginStatus parse(String result) {
        WoPreLoginStatus status = new WoPreLoginStatus();

        try {
            JSONObject jsonObject = new JSONObject(result);
            status.resultCode = jsonObject.optLong("resultCode");
            status.resultMsg = jsonObject.optString("resultMsg");

            JSONObject resultData = jsonObject.optJSONObject("resultData");
            if (resultData != null) {
                status.accessCode = resultData.optString("accessCode");
                status.mobile = resultData.optString("mobile");
                status.traceId = resultData.optString("traceId");
                status.operatorType = resultData.optString("operatorType");
            }

            // Set only after parsing succeeds; a status parsed at 1,000,000 ms expires at
            // 1,300,000 ms. On a parse failure expireTime stays 0 and isValid is false.
            status.expireTime = System.currentTimeMillis() + EXPIRE_DURATION_MS;
        } catch (JSONException e) {
            e.printStackTrace();
            status.resultMsg = e.getMessage();
        }

        return status;
    }

    boolean isValid() {
        return resultCode == 0 && System.currentTimeMillis() < expireTime;
    }

    @Override
    public String toString() {
        return "WoPreLoginStatus{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", accessCode='" + accessCode + '\'' +
                ", mobile='" + mobile + '\'' +
                ", traceId='" + traceId + '\'' +
                ", operatorType='" + operatorType + '\'' +
                '}';
    }
}
