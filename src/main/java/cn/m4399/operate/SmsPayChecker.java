/*
 * Stops the pay with a toast when the account state's channel code is -1; otherwise it defers to
 * the general pay checks.
 */
package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.model.PayInfo;

/** An SMS pay also needs a ready SIM card. */
public class SmsPayChecker extends PayChecker {

    @Override
    public boolean check(FragmentActivity activity, PayInfo payInfo, int channelId) {
        if (AccountState.getInstance().getChannelCode() == -1) {
            ToastUtil.showRes(ResourceUtils.string("m4399_rec_sim_missing"));
            return false;
        }
        return super.check(activity, payInfo, channelId);
    }
}
