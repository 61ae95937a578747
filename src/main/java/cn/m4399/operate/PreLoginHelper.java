/*
 * Runs the Telecom SDK's pre-login and caches its parsed answer in one field. One request form
 * always asks the SDK again and passes on only the code and message. The other reuses a cached
 * success and answers at once with code 0; otherwise it asks the SDK. getStatus reads the cached
 * answer, and reset clears it so that the next request asks the SDK again.
 */
package cn.m4399.operate;

import cn.m4399.operate.account.onekey.api.OnResultListener;
import cn.m4399.operate.account.onekey.api.PreLoginStatus;

import com.umeng.umzid.pro.TelecomCallback;
import com.umeng.umzid.pro.TelecomSdk;

/**
 * Holds the latest Telecom pre-login. A successful one serves until reset, which the login does
 * once its callback arrives.
 */
class PreLoginHelper {
    private LoginResult preLogin;

    private void preLogin(final ActionCallback<AccountInfo> callback) {
        TelecomSdk.getInstance().preLogin(new TelecomCallback() {
            @Override
            public void onResult(String json) {
                // The answer is kept even when it failed, but a failed one is not reused, because
                // requestPreLogin checks isSuccess.
                preLogin = LoginResult.parse(json);
                Logger.info("====== 1.2 Pre-Login Ct SDK: %s", preLogin.isSuccess());
                callback.onResult(new ActionResult<AccountInfo>(preLogin.getCode(), preLogin.isSuccess(),
                        preLogin.getMessage(), new AccountInfo(preLogin)));
            }
        });
    }

    void requestPreLogin(final OnResultListener listener) {
        preLogin(new ActionCallback<AccountInfo>() {
            @Override
            public void onResult(ActionResult<AccountInfo> result) {
                listener.onResult(result.getCode(), result.getMessage());
            }
        });
    }

    void requestPreLogin(ActionCallback<AccountInfo> callback) {
        if (preLogin != null && preLogin.isSuccess()) {
            // Code 0 is the same code that isSuccess required, so the cached answer is replayed
            // without calling the SDK.
            callback.onResult(new ActionResult<AccountInfo>(0, true, preLogin.getMessage(), new AccountInfo(preLogin)));
        } else {
            preLogin(callback);
        }
    }

    /** Null before any pre-login answer. */
    PreLoginStatus getStatus() {
        if (preLogin == null) {
            return null;
        }
        AccountInfo info = new AccountInfo(preLogin);
        return new PreLoginStatus(preLogin.getCode(), info.operatorType, info.number);
    }

    void reset() {
        preLogin = null;
    }
}
