/*
 * Runs a payment that is confirmed by an SMS captcha. sendCaptcha starts the base pay flow; once
 * its checks pass, onConsumeCompleted tells the view a captcha is being requested, and
 * handleSendCaptchaResult reports whether the SMS was sent or ends the payment. validateCaptcha
 * posts the typed code and reports back through CaptchaView.onValidateResult with one of four
 * state numbers, and onValidateResult reacts to the outcome. setCaptchaView must be called before
 * these steps, because the view is used without a null check.
 */
package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.model.PayInfo;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.thirdparty.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.recharge.ui.fragment.concrete.confirm.CaptchaView;

import org.apache.http.Header;
import org.json.JSONObject;

public class SmsCaptchaPresenter extends PayPresenter {
    /**
     * State numbers passed to CaptchaView: pass, captcha error, network error and fail.
     */
    private final int passState = 4;
    public static final int CAPTCHA_ERROR_STATE = 5;
    public static final int NETWORK_ERROR_STATE = 6;
    private final int failState = 7;
    private CaptchaView captchaView;

    public SmsCaptchaPresenter(FragmentActivity activity, int channelId) {
        super(activity, channelId);
    }

    /**
     * Sends the phone typed on the captcha page on top of the base pay parameters.
     */
    @Override
    protected RequestParams buildParams(String payChannel, PayInfo payInfo) {
        RequestParams params = super.buildParams(payChannel, payInfo);
        params.put("phone", PhoneCache.getInstance().get());
        return params;
    }

    public void setCaptchaView(CaptchaView captchaView) {
        this.captchaView = captchaView;
    }

    /**
     * Only code 200 counts as sent; a missing code reads as 0. Any other code ends the payment
     * with result 6002, described by the hint prefix followed by the channel's SMS hint.
     */
    @Override
    protected void handleSendCaptchaResult(JSONObject src) {
        final int sendingSucceeded = 200;
        if (sendingSucceeded == src.optInt("code", 0)) {
            captchaView.onSendResult(
                    true,
                    ResourceUtils.getString(ResourceUtils.stringId("m4399_rec_sms_get_captcha_success")));
        } else {
            String desc = ResourceUtils.getString(ResourceUtils.stringId("m4399_rec_sms_hint_prefix"));
            String smsNumber = ChannelConfigStore.get(mContainerId).channel.smsHint;
            desc += smsNumber;
            PayResult result =
                    new PayResult(
                            mContainerId,
                            6002,
                            ResourceUtils.getString(ResourceUtils.stringId("m4399_rec_sms_get_captcha_failed")),
                            mOrderId,
                            desc);
            onPayFinished(result);
        }
    }

    /**
     * Success starts the SMS timer, and failState ends the payment with the given message.
     * CAPTCHA_ERROR_STATE and NETWORK_ERROR_STATE do nothing here, so the payment stays open.
     */
    public void onValidateResult(boolean success, int state, String msg) {
        if (success) showSmsTimer();
        else if (state == failState) {
            String desc = ResourceUtils.getString(ResourceUtils.stringId("m4399_rec_sms_hint_prefix"));
            String smsNumber = ChannelConfigStore.get(mContainerId).channel.smsHint;
            desc += smsNumber;
            PayResult result = new PayResult(mContainerId, 6002, msg, mOrderId, desc);
            onPayFinished(result);
        }
    }

    public void sendCaptcha(PayInfo payInfo, FragmentSwitcher fragmentSwitcher) {
        pay(payInfo, fragmentSwitcher);
    }

    /** The captcha is asked for, and its progress shown, only once pay's checks have passed. */
    @Override
    protected boolean onConsumeCompleted() {
        captchaView.onCaptchaRequesting();
        return super.onConsumeCompleted();
    }

    /**
     * The order id and pay info come from the earlier pay call, so this must follow sendCaptcha.
     */
    public void validateCaptcha(String captcha) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("order", mOrderId);
        params.put("token", mPayInfo.getToken());
        params.put("uid", mPayInfo.getUid());
        params.put("game_union", RechargeContext.getInstance().getGameUnion());
        params.put("code", captcha);
        Logger.debug("https://pay.sdk.example/sdk_pay_notify.php?ac=wocode");
        httpClient.post(
                "https://pay.sdk.example/sdk_pay_notify.php?ac=wocode",
                params,
                new JsonHttpResponseHandler() {
                    // Both failure overloads, plain text and JSON, report a network error with the
                    // same message.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.debug("validateCaptcha, onFailure: [ statusCode=" + statusCode + ", response=" + responseString + "]");
                        captchaView.onValidateResult(
                                false,
                                NETWORK_ERROR_STATE,
                                ResourceUtils.getString(ResourceUtils.stringId("m4399_rec_sms_validate_captcha_network_error")));
                    }

                    @Override
                    public void onFailure(
                            int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Logger.debug("validateCaptcha, onFailure: [ statusCode=" + statusCode + ", response=" + errorResponse + "]");
                        captchaView.onValidateResult(
                                false,
                                NETWORK_ERROR_STATE,
                                ResourceUtils.getString(ResourceUtils.stringId("m4399_rec_sms_validate_captcha_network_error")));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Logger.debug("validateCaptcha, onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");
                        // A successful HTTP response with no JSON body is also treated as a
                        // network error.
                        if (response == null) {
                            captchaView.onValidateResult(
                                    false,
                                    NETWORK_ERROR_STATE,
                                    ResourceUtils.getString(ResourceUtils.stringId("m4399_rec_sms_validate_captcha_network_error")));
                            return;
                        }

                        // The code counts as validated only when "stat" is exactly "success".
                        boolean validated =
                                response.optString("stat", "").equals("success");
                        if (validated) {
                            captchaView.onValidateResult(
                                    true,
                                    passState,
                                    ResourceUtils.getString(ResourceUtils.stringId("m4399_rec_sms_validate_captcha_success")));
                            return;
                        }

                        // The server's error_msg is used when present; otherwise a local
                        // "validation failed" string is used.
                        String desc =
                                response.isNull("error_msg")
                                        ? ResourceUtils.getString(
                                        ResourceUtils.stringId("m4399_rec_sms_validate_captcha_failed"))
                                        : response.optString("error_msg", "");
                        boolean hasCode = !response.isNull("code");
                        int code = response.optInt("code", 0);
                        // Server code 110120 maps to CAPTCHA_ERROR_STATE with a fixed tip. Every
                        // other failure reports failState with desc.
                        if (hasCode && code == 110120) {
                            captchaView.onValidateResult(
                                    false,
                                    CAPTCHA_ERROR_STATE,
                                    ResourceUtils.getString(ResourceUtils.stringId("m4399_rec_sms_captcha_error_tip")));
                            return;
                        }

                        captchaView.onValidateResult(false, failState, desc);
                    }
                });
    }

    public PayInfo getRechargeModel() {
        return mPayInfo;
    }

    /**
     * Lets RechargeFlow create this presenter for a given channel id.
     */
    public static class Factory implements RechargeFlow.Factory {
        @Override
        public SmsCaptchaPresenter create(FragmentActivity activity, int channelId) {
            return new SmsCaptchaPresenter(activity, channelId);
        }
    }
}
