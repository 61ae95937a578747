package cn.m4399.operate;

/** The pay server's calls. */
public class PayApi {
    /**
     * Each call is this URL with its ac parameter, so changing it moves all of them.
     */
    public static final String NOTIFY = "https://pay.sdk.example/sdk_pay_notify.php";
    /** The channel list, with the SMS channel: {code, sms_channel, channels: {id: {...}}}. */
    public static final String CHANNELS = NOTIFY + "?ac=channels";
    /** A new order: {code, message, order, url (the pay page)}. */
    public static final String ORDER = NOTIFY + "?ac=order";
    /** The player's youbi balance: {code, message, balance}. */
    public static final String BALANCE = NOTIFY + "?ac=balance";
}
