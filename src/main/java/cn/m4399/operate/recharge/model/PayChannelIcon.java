package cn.m4399.operate.recharge.model;

import cn.m4399.operate.UrlUtils;

import org.json.JSONObject;

/**
 * A row of the channel chooser: one rank of the channel list (channels of the same rank are
 * merged into it), with its name, icon, label, the amounts it takes and its status (0 payable,
 * -1 not for this amount, -2 shut down, 2 and 3 coupon states).
 */
public class PayChannelIcon {
    private final int id;
    private final int rank;
    public String name;
    public String iconUrl;
    public String allowMoney;
    public boolean isSms;
    public boolean displayed;
    private final String label;
    private final String shutdownTip;
    /**
     * Stays 0 (payable) until setState is called.
     */
    private int status;

    public PayChannelIcon(int id, JSONObject json) {
        this.id = id;
        this.rank = json.optInt("sdk_rank");
        this.name = json.optString("name");
        this.iconUrl = json.optString("icon");
        this.allowMoney = json.optString("sdk_allow_money");
        // Pay type 3 is taken as SMS.
        this.isSms = json.optInt("sdk_pay_type") == 3;
        this.label = json.optString("label");
        // Same rule as ChannelConfig: only a present, non-null "shutdown" counts, an empty one
        // included.
        this.shutdownTip = json.isNull("shutdown") ? null : json.optString("shutdown");
    }

    public int getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }

    public String getLabel() {
        return label;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public boolean isShutdown() {
        return shutdownTip != null;
    }

    public boolean isMaintained() {
        return isShutdown();
    }

    /** Takes only fixed amounts, no ranges. */
    public boolean isLimited() {
        // A range is written with '-'. A list with no '-' at all, an empty one included, counts as
        // limited.
        return !allowMoney.contains("-");
    }

    /** The amount is one that the channel takes. */
    public boolean supports(int money) {
        return UrlUtils.isAllowed(String.valueOf(money), allowMoney);
    }

    /** The amount is one of the channel's fixed amounts. */
    public boolean matches(int money) {
        // The commas on both sides stop 1 from matching 10. Example: "10,50" becomes ",10,50,",
        // which holds ",50," but not ",1,".
        return ("," + allowMoney + ",").contains("," + money + ",");
    }

    public void setState(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** A channel of the same rank: its amounts join this row's. */
    public void addChannel(int id, String allowMoney, String shutdownTip) {
        // Example: "10,50" joined with "100" gives "10,50,100". An empty list takes the other list
        // as it is.
        this.allowMoney = this.allowMoney.isEmpty() ? allowMoney : this.allowMoney + "," + allowMoney;
    }

    @Override
    public String toString() {
        return "PayChannelIcon{id=" + id + ", rank=" + rank + ", name=" + name + ", allowMoney=" + allowMoney
                + ", status=" + status + "}";
    }
}
