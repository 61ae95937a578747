package com.umeng.umzid.pro;

/** A recharge's success, told after its delay: the handler keeps the order number, the callback hears it. */
class RechargeSuccessTask implements Runnable {
    private final RechargeFinishedListener listener;

    RechargeSuccessTask(RechargeFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The order number is set before the callback hears of the success.
        listener.channelSdk.orderNo = listener.orderNo;
        listener.callback.onSuccess(listener.request, listener.subject);
    }
}
