package cn.m4399.operate.account;

import android.app.Activity;
import android.text.TextUtils;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.UserState;
import cn.m4399.operate.account.bindphone.BindPhoneManager;

/**
 * The SDK's login. The explicit flow is the one-key login: the switch and the carrier's support,
 * then its screen. The implicit one first signs in again with the refresh token kept from the last
 * login, and takes the explicit flow when there is none or the server wants more than the token.
 * The phone-bind calls hand on to BindPhoneManager.
 */
public class AccountFlow {

    public static void login(final Activity activity, final int requestCode, final ActionCallback<UserState> callback) {
        final LoginCallbackHub hub = LoginCallbackHub.getInstance();
        // No refresh token is kept, so there is nothing to sign in again with.
        if (TextUtils.isEmpty(hub.keptRefreshToken())) {
            loginExplicitly(activity, requestCode, callback);
            return;
        }
        SdkContext.getInstance().loginByRefreshToken(hub.keptRefreshToken(), hub.keptUid(), new ActionCallback<RefreshTokenInfo>() {
            @Override
            public void onResult(ActionResult<RefreshTokenInfo> result) {
                // Success needs code 200 and no captcha. An answer that asks for a captcha goes to
                // the one-key login here instead of showing it.
                if (result.isSuccess() && result.getCode() == 200 && !result.getData().needsCaptcha()) {
                    // Registered just before dispatch, which hands the result to this callback and
                    // then clears it.
                    hub.register(callback);
                    hub.dispatch(result);
                } else {
                    // Any other outcome, a network failure included, falls back to the one-key
                    // login, which registers the callback itself.
                    loginExplicitly(activity, requestCode, callback);
                }
            }
        });
    }

    public static void loginExplicitly(final Activity activity, int requestCode, ActionCallback<UserState> callback) {
        // Registered first: a failed switch or support check dispatches straight to it.
        LoginCallbackHub.getInstance().register(callback);
        final OneKeyLogin oneKeyLogin = new OneKeyLogin();
        oneKeyLogin.checkSwitchAndInit(new ActionCallback<Void>() {
            @Override
            public void onResult(ActionResult<Void> result) {
                if (result.isSuccess()) {
                    oneKeyLogin.loginWithOneKey(activity, new OneKeyLogin.FinishOnClickListener(),
                            new OneKeyLogin.FinishOnClickListener());
                } else {
                    // The check's failure ends the login through the hub, like every other ending.
                    LoginCallbackHub.getInstance().dispatch(new ActionResult<RefreshTokenInfo>(result));
                }
            }
        });
    }

    public static void checkPhoneBindState(OperateCenter.OnCheckPhoneBindStateListener listener) {
        // A new manager for each call.
        new BindPhoneManager().checkBindState(listener);
    }

    public static void checkPhoneBind(Activity activity, OperateCenter.OnPhoneBindResultListener listener) {
        new BindPhoneManager().showBindDialog(activity, listener);
    }
}
