/*
 * Runs one-key login through the Unicom SDK. init starts the SDK and a pre-login; login makes sure
 * a valid pre-login exists, then opens WoLoginActivity with the phone number and access code from
 * it. The activity pulls the UI model and result callback from this provider; on success the
 * callback saves the access token and sends a signed token request, and login(userName) can later
 * resend it with a user name. The callback clears itself after its first result.
 */
package cn.m4399.operate.account.onekey.wo;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.operate.AccountProvider;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.Channel;
import cn.m4399.operate.AppContext;
import cn.m4399.operate.ActionResult;
import cn.m4399.operate.LoginArgs;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OneKeyLoginCenter;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.TokenRequester;
import cn.m4399.operate.account.onekey.api.AccountNegotiation;
import cn.m4399.operate.account.onekey.api.LoginUiModel;
import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.account.onekey.api.OnResultListener;
import cn.m4399.operate.account.onekey.api.PreLoginStatus;

import com.umeng.umzid.pro.UnicomSdk;

import java.util.HashMap;
import java.util.Map;

public class WoAccountProvider implements AccountProvider {
    /**
     * Passed by WoPreLoginManager as each of the three SDK timeout arguments.
     */
    static final int DEFAULT_TIMEOUT = 10000;

    private final WoPreLoginManager preLoginManager = new WoPreLoginManager();
    private boolean sdkInitialized;
    /**
     * Filled from the activity's success result and reused by every later buildLoginParams call.
     */
    private String accessToken;
    /**
     * Taken from the LoginArgs of the last login call whose pre-login succeeded.
     */
    private String phoneNo;

    private ActionCallback<String> resultCallback;
    private LoginUiModel uiModel;

    private void launchLoginActivity(Activity activity, LoginUiModel uiModel,
                                     final AccountNegotiation negotiation) {
        // The field, not the parameter, is used below and by the activity, so a null model falls
        // back to defaults in both places.
        this.uiModel = (uiModel == null) ? new LoginUiModel() : uiModel;
        final OnLoginFinishedListener loginListener = OneKeyLoginCenter.getInstance().getLoginListener();
        resultCallback = new ActionCallback<String>() {
            @Override
            public void onResult(ActionResult<String> result) {
                Logger.info("====== 3.3 Login-Wo callback: %s", result.isSuccess());
                Logger.verbose("****** 3.3 Login-Wo callback: %s", result);

                if (result.isSuccess()) {
                    accessToken = result.getData();
                    TokenRequester.request(phoneNo, buildLoginParams(""),
                            loginListener,
                            negotiation);
                } else {
                    OneKeyLoginCenter.notifyFailure(loginListener, result.getCode(), result.getMessage());
                }

                // Cleared after one result; an activity reading getCallback after that finds null
                // and shows a toast instead of reporting.
                resultCallback = null;
            }
        };

        Logger.debug("====== 3.2 Login-Wo start activity...");
        Intent intent = new Intent(activity, WoLoginActivity.class);
        intent.putExtra(WoLoginActivity.KEY_PHONE_NO_EXTRA, preLoginManager.getPhone());
        intent.putExtra(WoLoginActivity.KEY_ACCESS_CODE_EXTRA, preLoginManager.getAccessCode());
        activity.startActivity(intent);
        // Runs right after startActivity so the model's start animations apply to this transition.
        activity.overridePendingTransition(this.uiModel.startEnterAnimation(),
                this.uiModel.startExitAnimation());
    }

    private void initSdk(LoginArgs args) {
        getWoSdk().init(AppContext.get(),
                args.appId(),
                args.appKey());

        // The flag is set as soon as init returns.
        sdkInitialized = true;
        Logger.info("====== 1.2 Init 3rd service: %s, %s ", getName(), isInitialized());
    }

    private Map<String, String> buildLoginParams(String userName) {
        String gameId = OneKeyLoginCenter.getInstance().getGameId();
        final Map<String, String> params = new HashMap<>();
        final String packageName = AppUtils.packageName();
        params.put("accessToken", accessToken);
        params.put("clientId", gameId);
        params.put("packageName", packageName);
        params.put("username", userName);
        // The signature covers the token, game id, package name and user name in that order, the
        // same values sent alongside it.
        params.put("sign", AppUtils.sign(accessToken, gameId, packageName, userName));
        return params;
    }

    static UnicomSdk getWoSdk() {
        return UnicomSdk.getInstance();
    }

    @Override
    public PreLoginStatus getPreLoginStatus() {
        return preLoginManager.toPreLoginStatus();
    }

    @Override
    public String getName() {
        return Channel.Unicom.name();
    }

    @Override
    public boolean isInitialized() {
        return sdkInitialized;
    }

    @Override
    public void init(LoginArgs args, final OnResultListener listener) {
        initSdk(args);
        preLoginManager.preLogin(listener);
    }

    @Override
    public void login(final Activity activity, final LoginArgs args, final LoginUiModel uiModel,
                      final OnLoginFinishedListener listener, final AccountNegotiation negotiation) {
        // Lets login work even when init was never called; no separate pre-login is started here
        // because requestPreLogin below fetches one when the cached one is missing or expired.
        if (!sdkInitialized) {
            initSdk(args);

            Logger.info("====== 3.1 Login-Wo: 3rd service OK: %s", sdkInitialized);
        }

        preLoginManager.requestPreLogin(new ActionCallback<WoPreLoginStatus>() {
            @Override
            public void onResult(ActionResult<WoPreLoginStatus> result) {
                if (result.isSuccess()) {
                    // Stored only on success, so a failed attempt leaves the previous number in
                    // place.
                    phoneNo = args.phoneNo();
                    launchLoginActivity(activity, uiModel, negotiation);
                } else {
                    OneKeyLoginCenter.notifyFailure(listener, result.getCode(), result.getMessage());
                }
            }
        });
    }

    @Override
    public void login(String userName) {
        TokenRequester.request(phoneNo, buildLoginParams(userName),
                OneKeyLoginCenter.getInstance().getLoginListener());
    }

    @Override
    public void preLogin(final OnResultListener listener) {
        if (isInitialized()) {
            preLoginManager.requestPreLogin(new ActionCallback<WoPreLoginStatus>() {
                @Override
                public void onResult(ActionResult<WoPreLoginStatus> result) {
                    listener.onResult(result.getCode(), result.getMessage());
                }
            });
        } else {
            // Reported without contacting the SDK when init has not run.
            listener.onResult(80103L,
                    ResourceUtils.getString(ResourceUtils.stringId("m4399_login_error_not_inited")));
        }
    }

    ActionCallback<String> getCallback() {
        return resultCallback;
    }

    LoginUiModel getUiModel() {
        return uiModel;
    }
}
