package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK's pay server (sdk_pay_notify.php, by "ac"): the channel list, the youbi
 * balance, orders, order inquiry (ac=display) and the SMS captcha check (ac=wocode). It keeps the
 * channels, balances and the orders made, and answers from them. An order stays unpaid until a
 * test's own call marks it paid ({@link #markPaid}).
 */
public final class RechargeEndpoints {
    /** One order as made. */
    public static final class Order {
        public final String porder;
        public final Map<String, String> params;
        /** The SMS captcha sent for a captcha channel's order. */
        public final String captcha;
        public volatile boolean captchaPassed;
        public volatile boolean paid;

        public Order(String porder, Map<String, String> params, String captcha) {
            this.porder = porder;
            this.params = params;
            this.captcha = captcha;
        }
    }

    /** The channel list by channel id; "sms_channel" names the SMS channel. */
    public static final JSONObject channels = new JSONObject(true);
    public static volatile int smsChannel;
    /** Youbi balance by uid ("0.00" when none). */
    public static final Map<String, String> balances = new ConcurrentHashMap<>();
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger serial = new AtomicInteger(1000);

    static void register(StandInServer server) {
        reset();
        server.route("/sdk_pay_notify.php", request -> {
            switch (String.valueOf(request.param("ac"))) {
                case "channels": return channels(request);
                case "balance": return signedIn(request)
                        ? answer(200, "").fluentPut("balance", balances.getOrDefault(request.param("uid"), "0.00")) : expired();
                case "order": return order(request);
                case "display": return display(request);
                case "wocode": return wocode(request);
                default: return answer(404, "no such call");
            }
        });
    }

    /** The channels a fresh server has. */
    public static void reset() {
        channels.clear();
        channels.put("1", channel(0, 1, "游币", "1-50000", null));
        channels.put("68", channel(1, 1, "支付宝", "1-50000", null).fluentPut("label", "推荐"));
        channels.put("69", channel(2, 2, "网银", "10-50000", null));
        channels.put("70", channel(3, 3, "短信支付", "10,20,30", null).fluentPut("sms_hint", "10658"));
        channels.put("71", channel(4, 4, "充值卡", "10,20,30,50,100", null));
        channels.put("72", channel(5, 5, "微信", "1-3000", null));
        channels.put("73", channel(6, 6, "联通话费", "10,20,30", null).fluentPut("sms_hint", "10010"));
        channels.put("74", channel(7, 1, "银联", "10-5000", "银联维护中，请使用其他方式"));
        smsChannel = 70;
        balances.clear();
        orders.clear();
    }

    public static JSONObject channel(int rank, int payType, String name, String allowMoney, String shutdown) {
        return new JSONObject(true).fluentPut("sdk_rank", rank).fluentPut("sdk_pay_type", payType)
                .fluentPut("name", name).fluentPut("sdk_allow_money", allowMoney).fluentPut("shutdown", shutdown)
                .fluentPut("icon", "https://pay.sdk.example/icon/" + rank + ".png");
    }

    /** What the payer does on the pay page or the carrier confirms: the order is paid. */
    public static void markPaid(String porder) {
        orders.get(porder).paid = true;
    }

    private static JSONObject channels(StandInServer.Request request) {
        if (!signedIn(request)) return expired();
        return answer(200, "").fluentPut("sms_channel", smsChannel).fluentPut("channels", channels);
    }

    /** A captcha channel's order sends the captcha to the phone given; the others give a pay page. */
    private static JSONObject order(StandInServer.Request request) {
        if (!signedIn(request)) return expired();
        JSONObject channel = channels.getJSONObject(String.valueOf(request.param("pay_type")));
        if (channel == null || channel.get("shutdown") != null) return answer(4002, "channel closed");
        boolean captcha = channel.getIntValue("sdk_pay_type") == 6;
        String phone = String.valueOf(request.param("phone"));
        if (captcha && !phone.matches("\\d{11}")) return answer(400, "bad phone " + phone);
        String porder = "P" + serial.incrementAndGet();
        orders.put(porder, new Order(porder, request.params,
                captcha ? String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)) : null));
        JSONObject answer = answer(200, "").fluentPut("order", porder);
        return captcha ? answer : answer.fluentPut("url", "https://pay.sdk.example/pay_page.php?order=" + porder
                + "&pay_type=" + request.param("pay_type"));
    }

    private static JSONObject display(StandInServer.Request request) {
        Order order = orders.get(String.valueOf(request.param("porder")));
        if (order == null) return new JSONObject(true).fluentPut("stat", "fail").fluentPut("msg", "no such order");
        JSONObject answer = new JSONObject(true).fluentPut("stat", "success").fluentPut("order_stat", order.paid ? "1" : "0");
        return request.param("msg") != null ? answer.fluentPut("msg", request.param("msg")) : answer;
    }

    private static JSONObject wocode(StandInServer.Request request) {
        Order order = orders.get(String.valueOf(request.param("order")));
        if (order == null || order.captcha == null) {
            return new JSONObject(true).fluentPut("stat", "fail").fluentPut("code", 404).fluentPut("error_msg", "no such order");
        }
        if (!order.captcha.equals(request.param("code"))) {
            return new JSONObject(true).fluentPut("stat", "fail").fluentPut("code", 110120).fluentPut("error_msg", "wrong captcha");
        }
        order.captchaPassed = true;
        return new JSONObject(true).fluentPut("stat", "success");
    }

    private static boolean signedIn(StandInServer.Request request) {
        return request.param("uid") != null && request.param("token") != null && !request.param("token").isEmpty();
    }

    private static JSONObject expired() {
        return answer(606, "登录信息已过期，请重新登录后再尝试");
    }

    private static JSONObject answer(int code, String message) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("message", message);
    }
}
