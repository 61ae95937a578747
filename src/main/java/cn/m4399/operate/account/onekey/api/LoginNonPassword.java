/*
 * Routes one-key login calls to the provider that OneKeyLoginCenter holds for the SIM's carrier.
 * init stores the options and the game id, and login needs those options, so init has to run
 * before login; canSupport only asks the provider for its pre-login. Without a provider each call
 * reports NOT_INITED through its own listener and returns.
 */
package cn.m4399.operate.account.onekey.api;

import android.app.Activity;

import cn.m4399.operate.AccountProvider;
import cn.m4399.operate.LoginArgs;
import cn.m4399.operate.OneKeyLoginCenter;
import cn.m4399.operate.ResourceUtils;

/**
 * The one-key login facade: it hands each call to the provider of the SIM's carrier. Without one
 * (another carrier, or no SIM) each call fails as not initialised.
 */
public class LoginNonPassword {
    /**
     * The code each call answers with when there is no provider, or, for login, no options yet.
     */
    private static final long NOT_INITED = 80103L;
    /**
     * Set by init and read by login for the app context; a later init replaces it.
     */
    private static Options options;

    private static String notInited() {
        return ResourceUtils.getString(ResourceUtils.stringId("m4399_login_error_not_inited"));
    }

    public static void init(Options options, Client client, OnResultListener listener) {
        LoginNonPassword.options = options;
        // The game id is stored before the provider check, so it is kept even when init then
        // fails.
        OneKeyLoginCenter.getInstance().setGameId(client.id());
        AccountProvider provider = OneKeyLoginCenter.getInstance().getAccountProvider();
        if (provider == null) {
            listener.onResult(NOT_INITED, notInited());
            return;
        }
        provider.init(new LoginArgs(options.appContext(), provider.getName(), null), listener);
    }

    public static void canSupport(OnResultListener listener) {
        AccountProvider provider = OneKeyLoginCenter.getInstance().getAccountProvider();
        if (provider == null) {
            listener.onResult(NOT_INITED, notInited());
        } else {
            provider.preLogin(listener);
        }
    }

    /** The listener is kept in OneKeyLoginCenter first: the providers answer through it. */
    public static void login(Activity activity, OnLoginFinishedListener listener,
                             AccountNegotiation negotiation, LoginUiModel uiModel) {
        OneKeyLoginCenter.getInstance().setLoginListener(listener);
        AccountProvider provider = OneKeyLoginCenter.getInstance().getAccountProvider();
        // options stays null until init has run, so login before init fails here even when a
        // provider exists.
        if (provider == null || options == null) {
            OneKeyLoginCenter.notifyFailure(listener, NOT_INITED, notInited());
            return;
        }
        // The masked number from the provider's pre-login goes into the login args; null when the
        // provider has no status.
        PreLoginStatus status = provider.getPreLoginStatus();
        provider.login(activity, new LoginArgs(options.appContext(), provider.getName(),
                status == null ? null : status.mobile), uiModel, listener, negotiation);
    }
}
