package cn.m4399.operate;

import android.util.SparseArray;

import cn.m4399.operate.recharge.control.payimpl.webpay.CardPayImpl;
import cn.m4399.operate.recharge.control.payimpl.webpay.NormalWebPayImpl;
import cn.m4399.operate.recharge.control.payimpl.webpay.SmsPayImpl;
import cn.m4399.operate.recharge.control.payimpl.webpay.UrlWebPayImpl;
import cn.m4399.operate.recharge.control.payimpl.webpay.WechatPayImpl;
import cn.m4399.operate.recharge.model.ChannelConfig;

/**
 * The pay types this SDK pays through, each with the factory of its flow: 1 web page, 2 web page
 * by URL, 3 SMS via web page, 4 game card, 5 WeChat H5, 6 SMS captcha (its own page, WoCfmFragment).
 */
public class ChannelSupport {
    private static final SparseArray<RechargeFlow.Factory> FLOWS = new SparseArray<>();

    static {
        FLOWS.put(1, new NormalWebPayImpl.NormalWebPayFactory());
        FLOWS.put(2, new UrlWebPayImpl.UrlWebPayFactory());
        FLOWS.put(3, new SmsPayImpl.SmsPayFactory());
        FLOWS.put(4, new CardPayImpl.CardPayFactory());
        FLOWS.put(5, new WechatPayImpl.WechatPayFactory());
        // Type 6 takes the presenter's factory, not a web-pay one.
        FLOWS.put(6, new SmsCaptchaPresenter.Factory());
    }

    /** A channel of the list whose pay type has a flow here. */
    public static boolean isSupported(String channelId) {
        // The id is parsed as decimal; a non-numeric id throws NumberFormatException.
        return factory(Integer.parseInt(channelId)) != null;
    }

    static RechargeFlow.Factory factory(int channelId) {
        ChannelConfig config = ChannelConfigStore.get(channelId);
        // Two lookups: the config by id, then the flow by its type. A channel missing from the
        // list, or of an unknown type, gives null.
        return config == null ? null : FLOWS.get(config.type);
    }
}
