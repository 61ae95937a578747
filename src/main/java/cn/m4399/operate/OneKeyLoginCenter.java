package cn.m4399.operate;

import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.account.onekey.wo.WoAccountProvider;

/**
 * The one-key login core: the game's one-key client id, the listener of the login under way, and
 * the provider of the SIM's carrier (Unicom: WoAccountProvider, Telecom: LoginProxy), kept while
 * the carrier stays the same.
 */
public class OneKeyLoginCenter {
    private static final OneKeyLoginCenter instance = new OneKeyLoginCenter();

    private OnLoginFinishedListener loginListener;
    private String gameId;
    private AccountProvider provider;

    public static OneKeyLoginCenter getInstance() {
        return instance;
    }

    /**
     * Fails the listener passed in, not the stored one, and hands it no result object.
     */
    public static void notifyFailure(OnLoginFinishedListener listener, long code, String message) {
        listener.onLoginFinished(code, message, null);
    }

    public OnLoginFinishedListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginFinishedListener loginListener) {
        this.loginListener = loginListener;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /** Null when the SIM's carrier has no one-key login. */
    public AccountProvider getAccountProvider() {
        // Read on every call, so a change of SIM swaps the provider.
        Channel channel = Channel.current();
        if (channel == null) {
            provider = null;
        } else if (provider == null || !provider.getName().equals(channel.name())) {
            // Any channel but Channel.Unicom gets a LoginProxy.
            provider = channel == Channel.Unicom ? new WoAccountProvider() : new LoginProxy();
        }
        return provider;
    }
}
