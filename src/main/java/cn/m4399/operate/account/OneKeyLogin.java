/*
 * Runs a one-key, password-free login and turns its outcome into a result for LoginCallbackHub.
 * checkSwitchAndInit first asks a label-index endpoint for a feature switch and, only when it
 * returns a non-empty func_switch, initialises LoginNonPassword and checks whether login is
 * supported. loginWithOneKey then starts the login with a custom page and a multi-account chooser.
 * On success the returned refresh token is exchanged through SdkContext. If the server asks for a
 * captcha, the code is verified and a second exchange is sent, whose result goes through the same
 * captcha check again. Each branch ends in a dispatch to the hub, in some cases after a reset.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.operate.ActionRequest;
import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.JsonResponse;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ParamMap;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.account.onekey.api.AccountCandidate;
import cn.m4399.operate.account.onekey.api.AccountNegotiation;
import cn.m4399.operate.account.onekey.api.Client;
import cn.m4399.operate.account.onekey.api.LoginNonPassword;
import cn.m4399.operate.account.onekey.api.LoginUiModel;
import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.account.onekey.api.OnResultListener;
import cn.m4399.operate.account.onekey.api.Options;
import cn.m4399.operate.account.onekey.api.User;
import cn.m4399.operate.account.verify.CaptchaResult;
import cn.m4399.operate.account.verify.CaptchaVerifier;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class OneKeyLogin {

    /**
     * Compared with the login result code: on this code the hub is reset before the failure is
     * dispatched, while other failure codes are dispatched without a reset.
     */
    private final int timeoutCode = 102;

    private static final String labelIndexUrl = "https://m.api.example/openapiv2/label-index.html";

    /**
     * The login page gets three extra views bound by resource id. Other login and account login
     * use the passed listeners, which finish the hosting activity. The agreement view opens a
     * full-screen, cancelable HtmlDialog with the privacy text.
     */
    private LoginUiModel buildLoginUi(final FinishOnClickListener otherLoginListener,
                                      final FinishOnClickListener accountLoginListener) {
        // Setting our login page ui.
        return new LoginUiModel().extendView(
                new LoginUiModel.ExtendViewHolder(ResourceUtils.id("m4399_ope_id_tv_other_login"),
                        otherLoginListener), new LoginUiModel.ExtendViewHolder(
                        ResourceUtils.id("m4399_ope_id_tv_account_login"), accountLoginListener),
                new LoginUiModel.ExtendViewHolder(ResourceUtils.id("m4399_ope_id_tv_agreement"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Show Agreement
                                new HtmlDialog(v.getContext(), ResourceUtils.getString(ResourceUtils.string(
                                        "m4399_login_privacy_protocol_4399")), 0,
                                        new AbsDialog.Builder().theme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                                                .content(ResourceUtils.layout(
                                                        "m4399_ope_support_fragment_html"))
                                                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                                                .title(ResourceUtils.string(
                                                        "ct_account_title_privacy_activity"))
                                                .cancelable(true)).show();
                            }
                        }));
    }

    /**
     * Reports the failed refresh to the server as an action event carrying the result's code and
     * message, then hands the same failed result to the hub so the caller still gets an answer.
     */
    private void reportRefreshFailure(Activity activity, ActionResult<RefreshTokenInfo> result) {
        new ActionRequest().action("login.auth.refresh_token")
                .activity(activity)
                .code(result.getCode())
                .message(result.getMessage())
                .send();
        LoginCallbackHub.getInstance().dispatch(result);
    }

    // Asks for a captcha first when the server requires one.
    private void checkCaptchaThenRelogin(final Activity activity,
                                         ActionResult<RefreshTokenInfo> result,
                                         final String refreshToken, final String uid) {
        // Only reached with a successful result, so getData() is expected to be non-null here.
        final RefreshTokenInfo info = result.getData();
        // When a captcha is required, the verifier runs with the server's captcha data. On success
        // a new exchange is sent with the captcha value, and its result comes back into this
        // method, so repeated demands lead to repeated captcha rounds.
        if (info.needsCaptcha()) {
            new CaptchaVerifier().verify(activity, info.captchaData, uid, new ActionCallback<CaptchaResult>() {

                @Override
                public void onResult(ActionResult<CaptchaResult> result) {
                    // Whether to verify successfully, if it fails, the refreshToken will not be
                    // refreshed
                    if (result.isSuccess()) {
                        requestInfoByRefresh(activity, refreshToken, uid, result.getData());
                    } else {
                        // A failed or abandoned captcha resets the hub and dispatches the captcha
                        // failure wrapped as a RefreshTokenInfo result, so the refresh token is
                        // not exchanged.
                        LoginCallbackHub.getInstance().reset();
                        LoginCallbackHub.getInstance().dispatch(new ActionResult<RefreshTokenInfo>(result));
                    }
                }
            });
        } else {
            // With no captcha needed, the successful exchange result is itself the final login
            // result.
            LoginCallbackHub.getInstance().dispatch(result);
        }
    }

    /**
     * First step after a successful one-key login: successes go to the captcha check and failures
     * are reported and dispatched.
     */
    private void refreshLogin(final Activity activity, final String refreshToken,
                              final String uid) {
        SdkContext.getInstance().loginByRefreshToken(refreshToken, uid, new ActionCallback<RefreshTokenInfo>() {

            @Override
            public void onResult(ActionResult<RefreshTokenInfo> result) {
                if (result.isSuccess()) {
                    checkCaptchaThenRelogin(activity, result, refreshToken, uid);
                } else {
                    reportRefreshFailure(activity, result);
                }
            }
        });
    }

    private void requestInfoByRefresh(final Activity activity, final String refreshToken,
                                      final String uid, CaptchaResult result) {
        // The captcha value, the refresh token and the device id that SdkContext derives for this
        // uid form the body of the second exchange.
        Map<String, String> params = new ParamMap<String, String>()
                .with("captcha", result.value())
                .with("refresh_token", refreshToken)
                .with("device", SdkContext.getInstance().deviceFor(uid));

        // suid is sent only when the SDK config enables it; otherwise the key is left out
        // entirely.
        if (SdkContext.getInstance().config().suidEnabled) {
            params.put("suid", SdkContext.getInstance().suid());
        }
        HttpClient.create()
                .url("https://m.api.example/openapiv2/oauth-getinfobyrefresh.html")
                .params(params)
                .request(RefreshTokenInfo.class, new ActionCallback<RefreshTokenInfo>() {

                    @Override
                    public void onResult(ActionResult<RefreshTokenInfo> result) {
                        if (result.isSuccess()) {
                            checkCaptchaThenRelogin(activity, result, refreshToken, uid);
                        } else {
                            reportRefreshFailure(activity, result);
                        }
                    }
                });
    }

    /**
     * The init code and message are only logged, and canSupport runs whatever init reported. The
     * callback succeeds only when canSupport returns code 0, and it carries that code and message
     * either way.
     */
    private void initQuickLogin(final ActionCallback<Void> callback) {
        Client client = new Client().withId(SdkContext.getInstance().config().clientId);
        Options options = new Options().debuggable(false)
                .appContext(SdkContext.getInstance().appContext());
        // init
        LoginNonPassword.init(options, client, new OnResultListener() {
            @Override
            public void onResult(final long initCode, final String initMessage) {
                Logger.debug("quick login test 4 init: " + initCode + ", " + initMessage);
                // test whether login is supported.
                LoginNonPassword.canSupport(new OnResultListener() {
                    @Override
                    public void onResult(long code, String message) {
                        Logger.debug("quick login test 4 LOGIN_TYPE_WAP code :" + code);
                        callback.onResult(
                                new ActionResult<Void>(code, code == 0L, message));
                    }
                });
            }
        });
    }

    /**
     * Entry point for the login itself. The listeners are passed through to buildLoginUi, and
     * every outcome reaches the hub either here or through refreshLogin.
     */
    void loginWithOneKey(final Activity activity, final FinishOnClickListener otherLoginListener,
                         final FinishOnClickListener accountLoginListener) {
        LoginNonPassword.login(activity, new OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(long code, String message, User user) {
                // Code 0 means success: the user's refresh token and uid start the token exchange.
                if (code == 0L) {
                    refreshLogin(activity, user.refreshToken(), user.uid());
                } else {
                    if (code == timeoutCode) {
                        LoginCallbackHub.getInstance().reset();
                    }
                    // Every other code is reported to the hub as code 22 with the SDK's message,
                    // after a reset when it is the timeout code.
                    LoginCallbackHub.getInstance()
                            .dispatch(new ActionResult<RefreshTokenInfo>(22, false,
                                    message));
                }
            }
        }, new AccountNegotiation() {
            // When several accounts match, the chooser dialog is shown. Picking one goes through
            // the candidate's onSelected, while cancelling dispatches code 18 with the
            // user-cancelled message.
            @Override
            public void onMultiAccount(String title, List<AccountCandidate> candidates) {
                // Pop the dialog
                Dialog dialog = new AccountChooserDialog(activity, title, candidates);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LoginCallbackHub.getInstance()
                                .dispatch(new ActionResult<RefreshTokenInfo>(18, false,
                                        ResourceUtils.string(
                                                "m4399_ope_login_failed_user_cancelled")));
                    }
                });
                dialog.show();
            }
        }, buildLoginUi(otherLoginListener, accountLoginListener));
    }

    /**
     * Gate for the one-key flow. The current login state, the device id and a fixed key are sent,
     * and init runs only when the response carries a func_switch value.
     */
    void checkSwitchAndInit(final ActionCallback<Void> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("state", SdkContext.getInstance().userState().state);
        params.put("device", SdkContext.getInstance().deviceId());
        params.put("key", "sdk_third_login_swith");

        HttpClient.create().url(labelIndexUrl).params(params).request(JsonResponse.class, new ActionCallback<JsonResponse>() {
            @Override
            public void onResult(ActionResult<JsonResponse> result) {
                // A failed request is caught through a null body rather than through isSuccess,
                // and it gives the same FAILED result as a missing switch.
                JsonResponse response = result.getData();
                if (response == null) {
                    callback.onResult(new ActionResult<Void>(ActionResult.FAILED));
                    return;
                }
                JSONObject data = response.json();
                // Only the presence of a non-null, non-empty func_switch is checked; its actual
                // value is not compared with anything.
                if (data == null || data.isNull("func_switch")
                        || TextUtils.isEmpty(data.optString("func_switch"))) {
                    callback.onResult(new ActionResult<Void>(ActionResult.FAILED));
                    return;
                }
                Logger.debug("quick login test 4 getClientId :" + SdkContext.getInstance().config().clientId);
                initQuickLogin(callback);
            }
        });
    }

    /**
     * Finishes the activity hosting the clicked view. Null views, views without a context, and
     * contexts that are not an Activity are ignored.
     */
    static class FinishOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Finish the loginActivity
            if (v == null || v.getContext() == null) {
                return;
            }
            if (!(v.getContext() instanceof Activity)) {
                return;
            }
            ((Activity) (v.getContext())).finish();
        }
    }
}
