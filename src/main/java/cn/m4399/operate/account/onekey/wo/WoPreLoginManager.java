/*
 * Keeps the most recent Unicom pre-login status and hands out its access code and phone. preLogin
 * always asks the SDK and reports the raw code and message; requestPreLogin reuses the cached
 * status while it is valid and asks again otherwise. The two string getters return an empty string
 * before any response arrives.
 */
package cn.m4399.operate.account.onekey.wo;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ActionResult;
import cn.m4399.operate.account.onekey.api.OnResultListener;
import cn.m4399.operate.account.onekey.api.PreLoginStatus;

import com.umeng.umzid.pro.UnicomCallback;

class WoPreLoginManager {
    private WoPreLoginStatus preLoginStatus;

    private boolean isPreLoginValid() {
        return preLoginStatus != null && preLoginStatus.isValid();
    }

    String getAccessCode() {
        return preLoginStatus != null ? preLoginStatus.accessCode : "";
    }

    void preLogin(final OnResultListener listener) {
        // The same value goes to all three timeout arguments.
        WoAccountProvider.getWoSdk().setTimeouts(WoAccountProvider.DEFAULT_TIMEOUT,
                WoAccountProvider.DEFAULT_TIMEOUT, WoAccountProvider.DEFAULT_TIMEOUT);
        WoAccountProvider.getWoSdk().preLogin(AppContext.get(), new UnicomCallback() {
            @Override
            public void onResult(String resp) {
                preLoginStatus = WoPreLoginStatus.parse(resp);
                Logger.info("====== 1.2 Pre-Login XiaoWo SDK: %s", isPreLoginValid());
                Logger.verbose("****** 1.2 Pre-Login XiaoWo SDK: %s", resp);

                // Reported whether or not the status is valid, so listeners get the SDK code even
                // on failure.
                listener.onResult(preLoginStatus.resultCode, preLoginStatus.resultMsg);
            }
        });
    }

    void requestPreLogin(final ActionCallback<WoPreLoginStatus> callback) {
        if (isPreLoginValid()) {
            Logger.debug("====== 2.1.0 Wo SDK use current preLogin state");
            // Success is reported without a fresh SDK call, so the activity gets the same cached
            // access code.
            callback.onResult(new ActionResult<WoPreLoginStatus>(ActionResult.SUCCESS));
            return;
        }

        WoAccountProvider.getWoSdk().preLogin(AppContext.get(), new UnicomCallback() {
            @Override
            public void onResult(String resp) {
                preLoginStatus = WoPreLoginStatus.parse(resp);
                Logger.info("====== 2.1.1 Wo SDK preLogin: %s", isPreLoginValid());
                Logger.verbose("****** 2.1.1 Wo SDK preLogin: %s", resp);

                // Success here means code 0 and not yet expired, as isValid decides.
                callback.onResult(new ActionResult<WoPreLoginStatus>(preLoginStatus.resultCode,
                        preLoginStatus.isValid(),
                        preLoginStatus.resultMsg));
            }
        });
    }

    PreLoginStatus toPreLoginStatus() {
        // Reads the cached status directly, so a pre-login response must have arrived first.
        return new PreLoginStatus(
                preLoginStatus.resultCode,
                preLoginStatus.operatorType,
                preLoginStatus.mobile);
    }

    String getPhone() {
        return preLoginStatus != null ? preLoginStatus.mobile : "";
    }
}
