package cn.m4399.operate.account;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.UserState;

/**
 * Where every login ends: it tells the login's callback once. An answer with the account signs it
 * in and keeps its refresh token, with which the next login may sign in again; reset forgets it.
 */
public class LoginCallbackHub {
    private static final String KEY_REFRESH_TOKEN = "key_login_refresh_token";
    private static final String KEY_UID = "key_login_uid";
    /**
     * A single hub holds one pending callback. Registering again replaces the earlier one, which
     * then hears nothing.
     */
    private static final LoginCallbackHub instance = new LoginCallbackHub();

    private ActionCallback<UserState> callback;

    public static LoginCallbackHub getInstance() {
        return instance;
    }

    void register(ActionCallback<UserState> callback) {
        this.callback = callback;
    }

    String keptRefreshToken() {
        return Prefs.getString(KEY_REFRESH_TOKEN, "");
    }

    String keptUid() {
        return Prefs.getString(KEY_UID, "");
    }

    void reset() {
        // Only the token is cleared. With it empty, the next login takes the explicit flow.
        Prefs.putString(KEY_REFRESH_TOKEN, "");
    }

    void dispatch(ActionResult<RefreshTokenInfo> result) {
        RefreshTokenInfo info = result.getData();
        UserState state = info == null ? null : info.toUserState();
        // All four are needed. A 200 answer without a state is not a sign-in.
        boolean signedIn = result.isSuccess() && result.getCode() == 200 && state != null && state.isSignedIn();
        if (signedIn) {
            // The token is kept before signIn, so the next login can sign in again with it.
            Prefs.putString(KEY_REFRESH_TOKEN, info.refreshToken);
            Prefs.putString(KEY_UID, state.uid);
            SdkContext.getInstance().signIn(state);
        }
        // Cleared before the call, so the callback hears once. It may also start another login,
        // whose register isn't undone afterwards.
        ActionCallback<UserState> pending = callback;
        callback = null;
        if (pending != null) {
            pending.onResult(new ActionResult<UserState>(result.getCode(), signedIn, result.getMessage(),
                    signedIn ? state : null));
        }
    }
}
