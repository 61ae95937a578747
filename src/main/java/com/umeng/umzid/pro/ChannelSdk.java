package com.umeng.umzid.pro;

import android.app.Activity;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

/**
 * The game's wrapper round the channel SDK: init with the game key, login (keeping the signed-in
 * user), pay under an order number of the game's own, logout and destroy.
 */
public class ChannelSdk {
    /**
     * A blank User until a login succeeds. The getters read it, and logout does not clear it.
     */
    private User user = new User();
    /** The number of the last order paid, told to the game as its tradeNO. */
    String orderNo = "";

    /** The SDK's init listener: it hears the end of init, each logout and each account switch. */
    public interface InitListener extends OperateCenter.OnInitGloabListener {
    }

    public void init(Activity activity, String gameKey, InitListener listener) {
        OperateCenterConfig config = new OperateCenterConfig();
        config.gameKey = gameKey;
        OperateCenter.getInstance().init(activity, config, listener);
    }

    public boolean isLogin() {
        return OperateCenter.getInstance().isLogin();
    }

    public void login(Activity activity, final Payment.LoginCallback callback) {
        OperateCenter.getInstance().login(activity, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean success, int resultCode, User signedIn) {
                if (success) {
                    // Kept only on success, so a failed login leaves the previous user.
                    user = signedIn;
                    callback.onSuccess();
                } else {
                    callback.onFailure(resultCode + " 登录失败");
                }
            }
        });
    }

    /** Pays the request's amount (yuan) for its title, under a new order number of the game's. */
    public void pay(Activity activity, Payment.Request request, Payment.Callback callback) {
        String number = "m4399-" + System.currentTimeMillis();
        // amount must be a whole number such as "6". A value like "6.00" or "" makes parseInt
        // throw before the recharge starts.
        OperateCenter.getInstance().recharge(activity, Integer.parseInt(request.amount), number, request.title,
                new RechargeFinishedListener(this, number, request.title, callback, request));
    }

    /** The signed-in user's session state. */
    public String getState() {
        return user.getState();
    }

    /** The signed-in user's name. */
    public String getUserName() {
        return user.getName();
    }

    public String getLastOrderNo() {
        // Empty until an order number has been recorded.
        return orderNo;
    }

    /** The signed-in user's id. */
    public String getUid() {
        return user.getUid();
    }

    public void logout() {
        OperateCenter.getInstance().logout();
    }

    public void destroy() {
        OperateCenter.getInstance().destroy();
    }
}
