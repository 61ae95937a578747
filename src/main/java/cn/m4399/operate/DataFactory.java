package cn.m4399.operate;

import cn.m4399.operate.recharge.model.ChannelConfig;

/** A pay page's channel data: the channel as the channel list gave it. */
public class DataFactory {

    public static ChannelConfig create(int channelId) {
        // Null when the last channel list lacked this id.
        return ChannelConfigStore.get(channelId);
    }
}
