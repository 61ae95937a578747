package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.model.ChannelLayout;
import cn.m4399.operate.recharge.model.PayInfo;

/** What a pay needs before it starts: a network (a toast says so otherwise). */
public class PayChecker {

    public boolean check(FragmentActivity activity, PayInfo payInfo, int channelId) {
        // Only a missing network stops the pay; activity, payInfo and channelId don't change the
        // answer.
        if ("NONE".equals(SystemInfo.networkType())) {
            ToastUtil.showRes(ResourceUtils.string("m4399_ope_network_error"));
            return false;
        }
        return true;
    }

    /** Whether the channel page's layout shows the pay mode (a refer). */
    public boolean isChannelEnabled(FragmentActivity activity, String layout, String payMode) {
        // A payMode that isn't a number becomes -1 before the layout is asked.
        return new ChannelLayout(layout).contains(UrlUtils.parseInt(payMode, -1));
    }
}
