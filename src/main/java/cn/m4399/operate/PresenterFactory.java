package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

/** Makes the pay flow of a channel of the channel list. */
public class PresenterFactory {

    public static RechargeFlow create(FragmentActivity activity, int channelId) {
        // The channel id picks the factory and is also passed on to the flow.
        return ChannelSupport.factory(channelId).create(activity, channelId);
    }
}
