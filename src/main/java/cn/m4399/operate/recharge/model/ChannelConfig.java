package cn.m4399.operate.recharge.model;

import org.json.JSONObject;

/**
 * A pay channel as the channel list gives it: its pay type (which flow pays through it), page
 * layout, maintenance tip, SMS hint and notice, and whether it takes coupons.
 */
public class ChannelConfig {
    public final int type;
    public final Channel channel = new Channel();
    public final Detail detail = new Detail();
    private final boolean useSms;

    public ChannelConfig(JSONObject json) {
        // Missing fields read as 0, "" or false, the opt* defaults.
        type = json.optInt("sdk_pay_type");
        channel.name = json.optString("name");
        channel.layout = json.optString("layout");
        // isNull is true for a missing key and for JSON null. So only a present, non-null tip
        // means maintenance, and an empty string still does.
        channel.maintainTip = json.isNull("shutdown") ? null : json.optString("shutdown");
        channel.smsHint = json.optString("sms_hint");
        channel.smsNotice = json.optString("sms_notice");
        detail.supportsCoupon = json.optBoolean("coupon");
        // SMS use is kept apart from the pay type and only set from "use_sms".
        useSms = json.optBoolean("use_sms");
    }

    /** A channel is under maintenance while the list gives it a shutdown tip. */
    public boolean isMaintaining() {
        return channel.maintainTip != null;
    }

    /** The channel asks to be paid by SMS instead (its SMS notice says how). */
    public boolean useSms() {
        return useSms;
    }

    public static class Channel {
        public String name;
        public String layout;
        public String maintainTip;
        public String smsHint;
        public String smsNotice;
    }

    public static class Detail {
        public boolean supportsCoupon;

        public boolean supportsCoupon() {
            return supportsCoupon;
        }
    }
}
