package cn.m4399.operate.recharge.model;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ProductInfo;
import cn.m4399.operate.RechargeContext;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.UserState;

/**
 * The recharge under way: who pays (uid, name, token, game server), the game's mark, the amount
 * and the subject. The recharge entry fills the one instance; a page that changes amount or
 * subject works on a clone.
 */
public class PayInfo implements Cloneable {
    /**
     * One instance for the whole process. A page that changes amount or subject clones it, so the
     * entry's values stay as they were.
     */
    private static final PayInfo instance = new PayInfo();

    private String uid;
    private String userName;
    private String token;
    private String server;
    private String mark;
    private String money;
    private String subject;
    private String commodity;
    private String consumeResult;
    private int refer = -1;
    /** No coupon is offered through the recharge entry; a coupon pay has one. */
    private Object coupon;
    private final ChannelConfig.Detail detail = new ChannelConfig.Detail();
    /**
     * Card fields start as "" rather than null.
     */
    private String cardNumber = "";
    private String cardPassword = "";

    public static PayInfo getInstance() {
        return instance;
    }

    /** A new recharge by the signed-in user. */
    public void reset(UserState user, String money, String mark, String subject) {
        ProductInfo product = SdkContext.getInstance().getProductInfo();
        this.uid = user.uid;
        this.userName = user.name;
        this.token = user.token;
        // Without product info the server is "" rather than null.
        this.server = product != null ? product.serverSerial : "";
        this.money = money;
        this.mark = mark;
        this.subject = subject;
        // commodity keeps the subject as entered. A later setSubject changes only subject.
        this.commodity = subject;
        // Cleared so a consume result from an earlier recharge does not carry over.
        this.consumeResult = null;
    }

    @Override
    public PayInfo clone() {
        try {
            // Shallow copy. The clone shares detail with the instance, so a change to detail shows
            // in both.
            return (PayInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class is Cloneable.
            throw new IllegalStateException(e);
        }
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getServer() {
        return server;
    }

    public String getMark() {
        return mark;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCommodity() {
        return commodity;
    }

    public int getRefer() {
        return refer;
    }

    public Object getCoupon() {
        return coupon;
    }

    public void setConsumeResult(String consumeResult) {
        this.consumeResult = consumeResult;
    }

    public ChannelConfig.Detail getDetail() {
        return detail;
    }

    /** The amount in whole yuan, rounded up: what the channel list rates each channel by. */
    public int getRoundedMoney() {
        // Example: "6.01" gives 7 and "6" gives 6. Throws on null or non-numeric money.
        return (int) Math.ceil(Double.parseDouble(money));
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardPassword() {
        return cardPassword;
    }

    /** The order's signature: MD5 of uid, amount, pay type, mark and the game key. */
    public String sign(String payType) {
        // The amount is signed as the stored string, so "6" and "6.00" give different signatures.
        return AppUtils.sign(uid, money, payType, mark, SdkContext.getInstance().getConfig().getGameKey());
    }

    /** The order as the order database keeps it, new (state 3) and made now. */
    public RechargeOrder toOrder(String ctype, String porder) {
        RechargeContext game = RechargeContext.getInstance();
        // ptime is milliseconds since the epoch, as a string.
        return new RechargeOrder(uid, userName, game.getGameName(), game.getGameUnion(), server, ctype, mark, money, subject,
                String.valueOf(System.currentTimeMillis()), porder, OrderQuery.PENDING.getValue());
    }
}
