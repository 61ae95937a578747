/*
 * Handles the server side of phone binding. requestCaptcha fetches a picture captcha and keeps its
 * id and image in static fields. sendSmsCode validates the number and sends it with that stored
 * id, so a captcha must be requested before an SMS. showBindDialog builds the form, and its
 * positive button validates the input and calls doBindPhone. checkBindState asks the oauth
 * endpoint whether a phone is bound. Each path stores any bound state in the shared user state and
 * reports codes and messages through the caller's listener.
 */
package cn.m4399.operate.account.bindphone;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ApiUrls;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.JsonResponse;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.UserState;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindPhoneManager {
    /**
     * Result codes passed to OnPhoneBindResultListener. A successful bind reports RESULT_BIND_SUCCESS
     * (2) but stores RESULT_BOUND (1) in the user state.
     */
    public static final int RESULT_UNBOUND = 0;
    public static final int RESULT_BOUND = 1;
    // 绑定成功
    private static final int RESULT_BIND_SUCCESS = 2;
    // 取消绑定
    private static final int RESULT_CANCELLED = -3;
    /**
     * Reported when the bind request succeeds but its code is neither 200 nor 607 or 608; the
     * server's message goes with it.
     */
    private static final int RESULT_ERROR = -2;
    /**
     * Reported when the bind request itself fails.
     */
    private static final int RESULT_FAILURE = -1;
    public static final int RESULT_SEND_CANCEL = -4;

    public static final int STATE_NO_SET_BIND = 3;
    public static final int STATE_NO_SET_UNBIND = 4;
    /**
     * Reported by checkBindState when the request fails with a code other than 200.
     */
    private static final int CODE_NO_LOGIN_FAILURE = -1;
    /**
     * Fallback bind state when the response has no phone_bound field; also reported for a failed
     * request whose code is 200.
     */
    private static final int CODE_NOT_SET = -2;

    /**
     * Keys of the message map in checkBindState. STATE_NO_SET (3) doubles as the failure code of
     * captcha and SMS results.
     */
    private static final int STATE_BOUND = 1;
    private static final int STATE_UNBOUND = 2;
    private static final int STATE_NO_SET = 3;
    private static final int STATE_NO_SET_CHECK = 4;

    public static final int STATE_UNLOGGED = 0;

    private static final String oauthUrl = "https://m.api.example/openapiv2/oauth.html";
    private static final String doBindPhoneUrl = "https://m.api.example/openapiv2/oauth-doBindPhone.html";
    private static final String bindPhoneSmsUrl = "https://m.api.example/openapiv2/oauth-bindPhoneSms.html";

    /**
     * Set by requestCaptcha; sent back on the next captcha request and with every SMS request, so
     * it shares state between the two.
     */
    private static String captchaId;

    /**
     * Last captcha image as sent by the server; VerityCodeView decodes it as Base64.
     */
    private static String captchaImage;

    /**
     * Submits the trimmed phone and SMS code with the device id, plus the login state when it is
     * non-empty.
     */
    private void doBindPhone(final BindPhoneDialog dialog,
                             String phoneNumber,
                             String smsCode,
                             final OperateCenter.OnPhoneBindResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device", SdkContext.getInstance().deviceId());
        params.put("phone", phoneNumber.trim());
        params.put("sms_code", smsCode.trim());
        UserState data = SdkContext.getInstance().userState();
        if (!TextUtils.isEmpty(data.state)) {
            params.put("state", data.state);
        }

        HttpClient.create().url(doBindPhoneUrl).params(params).request(JsonResponse.class,
                new ActionCallback<JsonResponse>() {
                    @Override
                    public void onResult(ActionResult<JsonResponse> result) {
                        if (result.isSuccess()) {
                            // The result code picks the outcome. 200 stores RESULT_BOUND (1) in
                            // the user state but reports RESULT_BIND_SUCCESS (2). 607 or 608
                            // report RESULT_UNBOUND with the not-logged-in message. Any other code
                            // reports RESULT_ERROR with the body's message.
                            int code = result.getCode();
                            if (code == 200) {
                                SdkContext.getInstance().userState().phoneBound = RESULT_BOUND;
                                listener.onPhoneBindResult(RESULT_BIND_SUCCESS,
                                        ResourceUtils.getString(
                                                ResourceUtils.string("m4399_ope_bind_phone_success")));
                            } else if ((code == 607 || code == 608)) {
                                listener.onPhoneBindResult(RESULT_UNBOUND,
                                        ResourceUtils.getString(
                                                ResourceUtils.string("m4399_ope_error_unlogin")));
                            } else {
                                listener.onPhoneBindResult(RESULT_ERROR,
                                        result.getData().json().optString("message"));
                            }
                            // The dialog closes after any answered request, whatever its code.
                            // After a failed request it stays open so the user can try again.
                            dialog.dismiss();
                        } else {
                            listener.onPhoneBindResult(RESULT_FAILURE,
                                    ResourceUtils.getString(
                                            ResourceUtils.string("m4399_ope_bind_phone_failure")));
                        }
                    }
                });
    }

    /**
     * The previous captcha id, when there is one, goes along with the request. The callback gets
     * code 0 and the image on success, or STATE_NO_SET and the error message on failure.
     */
    static void requestCaptcha(final ActionCallback<Void> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device", SdkContext.getInstance().deviceId());
        UserState data = SdkContext.getInstance().userState();
        if (!TextUtils.isEmpty(data.state)) {
            params.put("state", data.state);
        }
        if (!TextUtils.isEmpty(captchaId)) {
            params.put("captcha_id", captchaId);
        }
        HttpClient.create().url(ApiUrls.CAPTCHA).params(params).request(JsonResponse.class,
                new ActionCallback<JsonResponse>() {
                    @Override
                    public void onResult(ActionResult<JsonResponse> result) {
                        if (result.isSuccess()) {
                            JSONObject json = result.getData().json();
                            // optString gives an empty string for a missing key, so a response
                            // without these fields stores empty values rather than null.
                            captchaId = json.optString("captcha_id");
                            captchaImage = json.optString("image");
                            // The result type carries no data, so the image travels in the message
                            // field; VerityCodeView reads it from there.
                            callback.onResult(new ActionResult<Void>(0, true, captchaImage));
                        } else {
                            callback.onResult(new ActionResult<Void>(STATE_NO_SET, false, result.getMessage()));
                        }
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure: 11 characters after trimming, a leading
     * "1", then a non-empty captcha. Each failure reports STATE_NO_SET with its message and sends
     * no request.
     */
    static void sendSmsCode(String phoneNumber,
                            String captcha,
                            final ActionCallback<Void> callback) {
        if (phoneNumber.trim().length() != 11) {
            callback.onResult(new ActionResult<Void>(STATE_NO_SET,
                    false,
                    ResourceUtils.getString(ResourceUtils.string("m4399_ope_bind_phone_wrong_length"))));
            return;
        }

        if (!phoneNumber.trim().startsWith("1")) {
            callback.onResult(new ActionResult<Void>(STATE_NO_SET,
                    false,
                    ResourceUtils.getString(ResourceUtils.string("m4399_ope_bind_phone_wrong_format"))));
            return;
        }

        if (TextUtils.isEmpty(captcha.trim())) {
            callback.onResult(new ActionResult<Void>(STATE_NO_SET,
                    false,
                    ResourceUtils.getString(ResourceUtils.string("m4399_ope_bind_phone_no_null_code"))));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("device", SdkContext.getInstance().deviceId());
        params.put("phone", phoneNumber.trim());
        params.put("captcha_code", captcha.trim());
        // Uses the id from the last requestCaptcha; it is null if no captcha was ever fetched.
        params.put("captcha_id", captchaId);

        UserState data = SdkContext.getInstance().userState();
        if (!TextUtils.isEmpty(data.state)) {
            params.put("state", data.state);
        }

        HttpClient.create().url(bindPhoneSmsUrl).params(params).request(JsonResponse.class,
                new ActionCallback<JsonResponse>() {
                    @Override
                    public void onResult(ActionResult<JsonResponse> result) {
                        if (result.isSuccess()) {
                            callback.onResult(new ActionResult<Void>(0,
                                    true,
                                    ResourceUtils.getString(
                                            ResourceUtils.string("m4399_ope_sms_msg_has_sent"))));
                        } else {
                            callback.onResult(new ActionResult<Void>(STATE_NO_SET, false, result.getMessage()));
                        }
                    }
                });
    }

    /**
     * The negative button dismisses the dialog and reports RESULT_CANCELLED. The positive button
     * does not dismiss; it reads both fields from the dialog, stops if isInputInvalid has shown a
     * toast, and otherwise leaves closing to doBindPhone.
     */
    public void showBindDialog(final Activity activity, final OperateCenter.OnPhoneBindResultListener listener) {
        new BindPhoneDialog(activity,
                new AbsDialog.Builder()
                        .negative(ResourceUtils.string("m4399_ope_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                listener.onPhoneBindResult(RESULT_CANCELLED,
                                        ResourceUtils.getString(
                                                ResourceUtils.string(
                                                        "m4399_ope_bind_phone_cancel_bind")));
                            }
                        })
                        .positive(ResourceUtils.string("m4399_ope_bind_phone_positive"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The cast relies on the positive listener being called
                                        // with the BindPhoneDialog that owns it.
                                        BindPhoneDialog bindDialog = (BindPhoneDialog) dialog;
                                        EditText edtPhoneNumber = bindDialog
                                                .findViewById(
                                                        ResourceUtils.id(
                                                                "m4399_ope_id_edt_phone"));
                                        EditText edtSms = bindDialog
                                                .findViewById(
                                                        ResourceUtils.id(
                                                                "m4399_ope_id_edt_sms_code"));
                                        String phoneNumber = edtPhoneNumber.getText().toString();
                                        String sms = edtSms.getText().toString();
                                        // 参数校验
                                        if (!bindDialog
                                                .isInputInvalid(phoneNumber, sms)) {
                                            doBindPhone(bindDialog,
                                                    phoneNumber,
                                                    sms,
                                                    listener);
                                        }
                                    }
                                }))
                .show();
    }

    /**
     * Sends the device id, the login state and two fixed flags set to "1". The callback gets the
     * bound state with a matching message on success, or a failure code and message otherwise.
     */
    public void checkBindState(final OperateCenter.OnCheckPhoneBindStateListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device", SdkContext.getInstance().deviceId());
        params.put("state", SdkContext.getInstance().userState().state);
        params.put("top_bar", "1");
        params.put("refresh", "1");
        HttpClient.create().url(oauthUrl).params(params).request(JsonResponse.class, new ActionCallback<JsonResponse>() {
            @Override
            public void onResult(ActionResult<JsonResponse> result) {
                if (result.isSuccess()) {
                    // The server's phone_bound value is stored as is and also picks the message.
                    // For example, 2 yields the set-unbind text, while a missing field gives -2,
                    // which is stored too and has no entry, so the message is null.
                    int code = result.getData().json().optInt("phone_bound", CODE_NOT_SET);
                    SdkContext.getInstance().userState().phoneBound = code;

                    Map<Integer, String> msg = new HashMap<>();
                    msg.put(STATE_UNLOGGED, ResourceUtils.getString(ResourceUtils.string("m4399_ope_no_login")));
                    msg.put(STATE_BOUND,
                            ResourceUtils.getString(
                                    ResourceUtils.string("m4399_ope_bind_phone_state_set_bound")));
                    msg.put(STATE_UNBOUND,
                            ResourceUtils.getString(
                                    ResourceUtils.string("m4399_ope_bind_phone_state_set_unbind")));
                    msg.put(STATE_NO_SET,
                            ResourceUtils.getString(
                                    ResourceUtils.string("m4399_ope_bind_phone_state_no_set_bind")));
                    msg.put(STATE_NO_SET_CHECK,
                            ResourceUtils.getString(
                                    ResourceUtils.string("m4399_ope_bind_phone_state_no_set_unbind")));
                    listener.onCheckPhoneBindState(code, msg.get(code));
                } else {
                    // A failed result that still carries code 200 counts as a state failure; any
                    // other code counts as a network failure.
                    if (result.getCode() == 200) {
                        listener.onCheckPhoneBindState(CODE_NOT_SET, ResourceUtils
                                .getString(ResourceUtils.string("m4399_ope_bind_phone_check_state_failure")));
                    } else {
                        listener.onCheckPhoneBindState(CODE_NO_LOGIN_FAILURE, ResourceUtils.getString(
                                ResourceUtils.string("m4399_ope_bind_phone_check_state_failure_network")));
                    }
                }
            }
        });
    }
}
