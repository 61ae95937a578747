/*
 * Receives the result of an OperateCenter recharge: on success it schedules a RechargeSuccessTask
 * built from this listener two seconds later, and on failure it reports to the payment callback at
 * once with the finish state and message.
 */
package com.umeng.umzid.pro;

import android.os.Handler;

import cn.m4399.operate.OperateCenter;

class RechargeFinishedListener implements OperateCenter.OnRechargeFinishedListener {

    /**
     * These fields stay package-visible for RechargeSuccessTask, which receives this listener and
     * can read the order, subject, callback and request from it.
     */
    final ChannelSdk channelSdk;
    final String orderNo;
    final String subject;
    final Payment.Callback callback;
    final Payment.Request request;

    RechargeFinishedListener(ChannelSdk channelSdk, String orderNo, String subject, Payment.Callback callback,
            Payment.Request request) {
        this.channelSdk = channelSdk;
        this.orderNo = orderNo;
        this.subject = subject;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onRechargeFinished(boolean result, int finishState, String msg) {
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        if (result) {
            // 支付成功后延迟 2 秒再执行后续处理
            new Handler().postDelayed(new RechargeSuccessTask(this), 2000);
        } else {
            // Example: finishState 3 with msg "x" produces "3 支付失败: x".
            callback.onFailure(request, finishState + " 支付失败: " + msg);
        }
    }
}
