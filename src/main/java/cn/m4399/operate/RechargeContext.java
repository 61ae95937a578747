package cn.m4399.operate;

import android.content.Context;

import cn.m4399.operate.recharge.model.PayInfo;

/** What the pay flows send of the game: its union id and name, and whether a coupon is in use. */
public class RechargeContext {
    private static final RechargeContext instance = new RechargeContext();

    public static RechargeContext getInstance() {
        return instance;
    }

    /**
     * A coupon counts as in use whenever the current PayInfo holds one.
     */
    public boolean isCouponEnabled() {
        return PayInfo.getInstance().getCoupon() != null;
    }

    public String getGameUnion() {
        return SdkContext.getInstance().getGameInfo().unionId;
    }

    /**
     * The application's label from the package manager, read again on each call.
     */
    public String getGameName() {
        Context context = AppContext.get();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
