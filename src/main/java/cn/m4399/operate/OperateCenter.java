package cn.m4399.operate;

import android.app.Activity;

/**
 * The SDK's public face to the game. Its calls hand on to the SDK's bodies; the listener types the
 * game implements are nested here.
 */
public class OperateCenter {
    private static final OperateCenter instance = new OperateCenter();

    public static OperateCenter getInstance() {
        return instance;
    }

    /** Starts the SDK; the listener hears onInitFinished, and later each logout. */
    public void init(Activity activity, OperateCenterConfig config, OnInitGloabListener listener) {
        OperateEntry.init(activity, config, listener);
    }

    /** Signs the player in; the listener hears the result with the User (never null). */
    public void login(Activity activity, OnLoginFinishedListener listener) {
        OperateEntry.login(activity, listener);
    }

    public boolean isLogin() {
        return SdkContext.getInstance().isLogined();
    }

    /** Signs the player out; the init listener hears onUserAccountLogout. */
    public void logout() {
        SdkContext context = SdkContext.getInstance();
        // Not signed in: nothing happens and no listener hears of it.
        if (!context.isLogined()) {
            return;
        }
        context.signOut();
        // With no init listener the sign-out still happens, unheard.
        if (SdkInitializer.listener != null) {
            // Passes the state read after signOut.
            SdkInitializer.listener.onUserAccountLogout(context.isLogined());
        }
    }

    /** Recharges the amount (yuan) for the signed-in player; the listener hears the end. */
    public void recharge(Activity activity, int money, String mark, String subject, OnRechargeFinishedListener listener) {
        RechargeCenter.recharge(activity, money, mark, subject, listener);
    }

    /** The game's activity is going: the SDK lets go of it (the floating ball over it, the bound activity). */
    public void destroy() {
        FloatingView.hide();
        // Null unbinds, so the SDK holds no reference to the activity that is going.
        SdkContext.getInstance().bindActivity(null);
    }

    public OperateCenterConfig getConfig() {
        return SdkContext.getInstance().config();
    }

    public interface OnInitGloabListener {
        void onInitFinished(boolean logined, User user);

        void onUserAccountLogout(boolean logined);

        void onSwitchUserAccountFinished(boolean logouted, User user);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int resultCode, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int resultCode, String message);
    }

    public interface OnPhoneBindResultListener {
        void onPhoneBindResult(int state, String message);
    }

    public interface OnCheckPhoneBindStateListener {
        void onCheckPhoneBindState(int state, String message);
    }

    /** Hears the end of the real-name auth: the server took the name and ID number, or the player closed it. */
    public interface NameAuthSuccessListener {
        void onSuccess();

        void onCancel();
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }
}
