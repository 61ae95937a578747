/*
 * Account provider for one-key phone login that drives a third-party telecom SDK and then asks the
 * server for a token. init or the first login initializes the SDK. Each login first runs a
 * pre-login through PreLoginHelper and shows the SDK's auth page only when that pre-login
 * succeeds. A successful auth callback keeps the access and auth codes in loginResult, which
 * buildLoginParams signs and sends with the stored phone number; login(String) later reuses them
 * with a username.
 */
package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.account.onekey.api.AccountNegotiation;
import cn.m4399.operate.account.onekey.api.LoginUiModel;
import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.account.onekey.api.OnResultListener;
import cn.m4399.operate.account.onekey.api.PreLoginStatus;

import com.umeng.umzid.pro.TelecomCallback;
import com.umeng.umzid.pro.TelecomSdk;

import java.util.HashMap;
import java.util.Map;

public class LoginProxy implements AccountProvider {
    /**
     * Fixed at construction from the current channel and returned by getName.
     */
    private final String sdkName = Channel.current().name();

    private final PreLoginHelper preLoginHelper = new PreLoginHelper();

    private String phoneNo;
    private LoginResult loginResult;
    /**
     * Set to true by initThirdParty and never cleared here; preLogin refuses to run until it is
     * set.
     */
    private boolean initialized;

    /**
     * Builds both the login activity config and the auth page config from the same UI model and
     * hands them to the telecom SDK. Its callback first closes the auth page. On success it stores
     * the result and requests a token with an empty username, passing the negotiation through; on
     * failure it reports the SDK's code and message to the listener.
     */
    private void startThirdPartyLogin(
            final Activity activity, LoginUiModel model, final AccountNegotiation negotiation) {
        final OnLoginFinishedListener l = OneKeyLoginCenter.getInstance().getLoginListener();

        final AuthViewBuilder authViewBuilder = new AuthViewBuilder(activity.getLayoutInflater());

        Logger.info("====== 3.2 Login-Ct use 3rd service...");

        TelecomSdk.getInstance().login(activity,
                authViewBuilder.buildLoginActivityConfig(model), authViewBuilder.buildAuthPageConfig(model),
                new TelecomCallback() {
                    @Override
                    public void onResult(String json) {
                        TelecomSdk.getInstance().closeAuthPage();

                        LoginResult result = LoginResult.parse(json);

                        Logger.debug("====== 3.3 Login-Ct callback: %s", result.isSuccess());
                        // The raw callback carries the access and auth codes, so it is not logged.
                        Logger.error("****** 3.3 Login-Ct callback: %s", result.isSuccess());

                        if (result.isSuccess()) {
                            loginResult = result;
                            TokenRequester.request(phoneNo, buildLoginParams(""), l, negotiation);
                        } else {
                            OneKeyLoginCenter.notifyFailure(l, result.getCode(), result.getMessage());
                        }

                        // The pre-login information is used up once the callback arrives.
                        preLoginHelper.reset();
                    }
                });
    }

    private void initThirdParty(LoginArgs config) {
        TelecomSdk.getInstance().init(config.appId(), config.appKey(),
                config.getSecret(), config.channel());
        initialized = true;

        Logger.debug("====== 1.2 Init 3rd service: %s ======", getName() + ", " + isInitialized());
    }

    /**
     * Requires loginResult from a successful auth callback. The sign covers five values in a fixed
     * order: access code, auth code, client id, package name and username, so an empty username
     * still takes part as an empty string.
     */
    private Map<String, String> buildLoginParams(String username) {
        final String clientId = OneKeyLoginCenter.getInstance().getGameId();

        Map<String, String> params = new HashMap<>();

        // The name of application package.
        String packageName = AppUtils.packageName();

        params.put("accessCode", loginResult.accessCode);
        params.put("authCode", loginResult.authCode);
        params.put("clientId", clientId);
        params.put("packageName", packageName);
        params.put("username", username);
        params.put("sign", AppUtils.sign(new String[]{
                loginResult.accessCode, loginResult.authCode, clientId, packageName, username}));

        return params;
    }

    @Override
    public PreLoginStatus getPreLoginStatus() {
        return preLoginHelper.getStatus();
    }

    @Override
    public void login(final Activity activity, final LoginArgs config, final LoginUiModel uiModel,
                      final OnLoginFinishedListener l, final AccountNegotiation negotiation) {
        // Start the third-party service on demand.
        if (!initialized) {
            initThirdParty(config);

            Logger.debug("====== 3.1 Login-Ct: 3rd service OK: %s", initialized);
        }

        // Pre-login runs on every login, even right after initialization; a failure skips the auth
        // page and reports the pre-login's code and message.
        preLoginHelper.requestPreLogin(new ActionCallback<AccountInfo>() {
            @Override
            public void onResult(ActionResult<AccountInfo> result) {
                if (result.isSuccess()) {
                    // The number is kept only after pre-login succeeds; the later server request
                    // sends it together with the codes.
                    phoneNo = config.phoneNo();
                    startThirdPartyLogin(activity, uiModel, negotiation);
                } else {
                    OneKeyLoginCenter.notifyFailure(l, result.getCode(), result.getMessage());
                }
            }
        });
    }

    @Override
    public void init(LoginArgs config, OnResultListener l) {
        initThirdParty(config);

        preLoginHelper.requestPreLogin(l);
    }

    @Override
    public void preLogin(final OnResultListener l) {
        // Without initialization the listener gets code 80103 and the localized not-initialized
        // message, and no request is made.
        if (isInitialized()) {
            preLoginHelper.requestPreLogin(new ActionCallback<AccountInfo>() {
                @Override
                public void onResult(ActionResult<AccountInfo> result) {
                    l.onResult(result.getCode(), result.getMessage());
                }
            });
        } else {
            l.onResult(80103L,
                    ResourceUtils.getString(ResourceUtils.getResId("m4399_login_error_not_inited")));
        }
    }

    @Override
    public void login(String username) {
        // Second-stage token request: reuses the phone number and codes kept from the last
        // successful auth callback, adds the chosen username and, unlike the first request, passes
        // no negotiation.
        TokenRequester.request(phoneNo, buildLoginParams(username),
                OneKeyLoginCenter.getInstance().getLoginListener());
    }

    @Override
    public String getName() {
        return sdkName;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
