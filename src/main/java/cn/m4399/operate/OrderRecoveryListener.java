package cn.m4399.operate;

import cn.m4399.operate.recharge.model.RechargeOrder;

/**
 * Hears the recovery of pending orders: its start (as a progress step), each order found
 * paid, and the end with the number of orders asked about.
 */
public interface OrderRecoveryListener {
    void onRecoveryProgress();

    void onOrderRecovered(RechargeOrder order);

    /**
     * count is the number of orders asked about, not the number found paid.
     */
    void onRecoveryDone(int count);

    /** Hears nothing. */
    class DefaultOrderRecoveryListener implements OrderRecoveryListener {
        @Override
        public void onRecoveryProgress() {
        }

        @Override
        public void onOrderRecovered(RechargeOrder order) {
        }

        @Override
        public void onRecoveryDone(int count) {
        }
    }
}
