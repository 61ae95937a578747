package cn.m4399.operate;

/** The SMS pay channel that the channel list names for this player ("sms_channel"; -1: none). */
public class SmsPayManager {
    private static final SmsPayManager instance = new SmsPayManager();
    /**
     * -1 until a channel list names an SMS channel.
     */
    private int channelId = -1;

    public static SmsPayManager getInstance() {
        return instance;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Package-private, so code outside this package can only read the id.
     */
    void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
