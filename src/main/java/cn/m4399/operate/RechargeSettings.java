package cn.m4399.operate;

/** The recharge's settings: how long the order database keeps an order (hours). */
public class RechargeSettings {
    private static final RechargeSettings instance = new RechargeSettings();
    /**
     * Seven days: 7 × 24 = 168 hours.
     */
    private final int orderExpiryHours = 7 * 24;

    public static RechargeSettings getInstance() {
        return instance;
    }

    public int getOrderExpiryHours() {
        return orderExpiryHours;
    }
}
