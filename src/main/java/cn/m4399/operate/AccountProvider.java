package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.account.onekey.api.AccountNegotiation;
import cn.m4399.operate.account.onekey.api.LoginUiModel;
import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.account.onekey.api.OnResultListener;
import cn.m4399.operate.account.onekey.api.PreLoginStatus;

/** A carrier's one-key login: init with its pre-login, the support probe, the login screen. */
public interface AccountProvider {
    /**
     * How far the carrier's pre-login has got.
     */
    PreLoginStatus getPreLoginStatus();

    String getName();

    boolean isInitialized();

    /**
     * Runs the carrier's pre-login; the listener hears how it ended.
     */
    void init(LoginArgs args, OnResultListener listener);

    /**
     * Shows the carrier's login screen styled by uiModel; the listener hears the outcome.
     */
    void login(Activity activity, LoginArgs args, LoginUiModel uiModel,
               OnLoginFinishedListener listener, AccountNegotiation negotiation);

    /** Signs in with one of the phone number's accounts, after the user chose it. */
    void login(String userName);

    /**
     * Asks the carrier about the SIM ahead of the login screen; the listener hears the result.
     */
    void preLogin(OnResultListener listener);
}
