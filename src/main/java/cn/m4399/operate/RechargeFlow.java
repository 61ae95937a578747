/*
 * The abstract base for one payment attempt, tied to a FragmentActivity and a container id; the id
 * is also the key for looking up the ChannelConfig. pay stores the PayInfo and switcher, then
 * stops if the channel is under maintenance or the PayChecker rejects it. It consumes an attached
 * coupon first and then calls onConsumeCompleted, the hook where subclasses place the order. When
 * payment ends, onPayFinished records it, updates the stored order state, swaps in a result page,
 * notifies the coupon service and posts the outcome to RechargeCenter.resultListener on the main
 * thread. This class only reads mPayChecker and mOrderId, so subclasses must set them.
 */
package cn.m4399.operate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.coupon.pay.PaySuccessFragment;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeOrder;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.fragment.other.PayResultFragment;
import cn.m4399.operate.recharge.ui.fragment.other.SmsTimerFragment;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：支付流程控制，可由子类修改其中逻辑，完成不同支付流程的顺序调用
 */
public abstract class RechargeFlow {
    public static final int STATE_INIT = 0;
    protected final int STATE_PENDING = 1;
    protected final int STATE_PAYING = 2;
    protected final int STATE_DONE = 3;

    /**
     * This is read by isChannelEnabled and checkPrecondition, but no code here assigns it.
     */
    protected PayChecker mPayChecker;

    protected FragmentSwitcher mFragmentSwitcher;
    protected FragmentActivity mActivity;
    protected int mContainerId;

    protected cn.m4399.operate.recharge.model.ChannelConfig mChannelConfig;
    /**
     * Order recording, the SMS timer and result handling all read this value, so it must be set
     * before they run.
     */
    protected String mOrderId;
    protected cn.m4399.operate.recharge.model.PayInfo mPayInfo;

    /**
     * The container id does two jobs: it is where fragments are placed, and it is the key for the
     * channel config.
     */
    public RechargeFlow(FragmentActivity activity, int containerId) {
        mActivity = activity;
        mContainerId = containerId;
        mChannelConfig = ChannelConfigStore.get(containerId);
    }

    public void setFragmentSwitcher(FragmentSwitcher switcher) {
        mFragmentSwitcher = switcher;
    }

    public enum DisplayMode {
        SHOW, ADD
    }

    /**
     * With coupons on, a fixed layout keeps its default selection; any other layout maps the
     * requested refer through getSelected. With coupons off, the refer is kept only if the layout
     * contains it, otherwise -1.
     */
    public final int getSelectedRefer() {
        boolean couponEnabled = RechargeContext.getInstance().isCouponEnabled();
        int payChannelRefer = cn.m4399.operate.recharge.model.PayInfo.getInstance().getRefer();
        cn.m4399.operate.recharge.model.ChannelLayout channelPageLayout =
                new cn.m4399.operate.recharge.model.ChannelLayout(mChannelConfig.channel.layout);
        int selectedRefer = channelPageLayout.getDefaultSelected();

        if (couponEnabled) {
            if (channelPageLayout.isFixed()) return selectedRefer;
            selectedRefer = channelPageLayout.getSelected(payChannelRefer);
        } else selectedRefer = !channelPageLayout.contains(payChannelRefer) ? -1 : payChannelRefer;

        return selectedRefer;
    }

    public final int getDisplayRefer() {
        boolean couponEnabled = RechargeContext.getInstance().isCouponEnabled();
        boolean hasCommodity =
                !TextUtils.isEmpty(cn.m4399.operate.recharge.model.PayInfo.getInstance().getCommodity());
        int payChannelRefer = cn.m4399.operate.recharge.model.PayInfo.getInstance().getRefer();

        Logger.debug("hasCommodity: %s, refer: %s", hasCommodity, payChannelRefer);
        cn.m4399.operate.recharge.model.ChannelLayout channelPageLayout =
                new cn.m4399.operate.recharge.model.ChannelLayout(mChannelConfig.channel.layout);
        int displayRefer = channelPageLayout.getDefaultDisplay();

        if (couponEnabled) {
            if (channelPageLayout.isFixed()) {
                // A fixed layout with coupons on shows the larger of the default and the requested
                // refer. For example, a default of 2 with refer 5 gives 5, and with refer 1 gives
                // 2.
                return displayRefer <= payChannelRefer ? payChannelRefer : displayRefer;
            }
            displayRefer = channelPageLayout.getDisplay(payChannelRefer);
        } else displayRefer = !channelPageLayout.contains(payChannelRefer) ? -1 : payChannelRefer;

        return displayRefer;
    }

    /**
     * Pending results are recorded as well as successful ones, and the record is saved right away.
     */
    public void recordPaySuccess(PayResult result) {
        if (result.isSuccess() || result.isPending()) {
            PayRecorder.record(result.getRecord());
            PayRecorder.save();
        }
    }

    /**
     * This needs mPayInfo and mOrderId already set. The container id is stored on the order as a
     * string.
     */
    protected void recordOrder() {
        RechargeOrder order = mPayInfo.toOrder(String.valueOf(mContainerId), mOrderId);
        RechargeOrderManager.getInstance().insertOrder(order);
    }

    public void pay(cn.m4399.operate.recharge.model.PayInfo payInfo, FragmentSwitcher switcher) {
        startPay(payInfo, switcher);
    }

    /**
     * The signature depends on the pay channel, so these params are built per channel. Spaces are
     * stripped from the subject, and phone is always sent empty.
     */
    protected RequestParams buildParams(String payChannel, cn.m4399.operate.recharge.model.PayInfo payInfo) {
        RequestParams params = new RequestParams();
        params.put("pay_type", payChannel);
        params.put("uid", payInfo.getUid());
        params.put("uname", payInfo.getUserName());
        params.put("token", payInfo.getToken());
        params.put("server", payInfo.getServer());
        params.put("game_union", RechargeContext.getInstance().getGameUnion());
        params.put("game_name", RechargeContext.getInstance().getGameName());
        params.put("mark", payInfo.getMark());
        params.put("pay_money", payInfo.getMoney());
        params.put("jelock", "1");
        params.put("subject", payInfo.getSubject().replace(" ", "").replace(" ", ""));
        params.put("sdk_sign", payInfo.sign(payChannel));
        params.put("phone", "");
        params.put("device", SdkContext.getInstance().deviceId());

        return params;
    }

    /**
     * Posting to the main looper makes the listener run on the UI thread whatever thread finished
     * the payment. Results with code 6001 are not reported at all, and pending counts as success.
     */
    private void reportPayResult(final PayResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.getCode() != 6001) {
                    boolean success = result.isSuccess() || result.isPending();
                    RechargeCenter.resultListener.onRechargeFinished(success, result.getCode(), result.getMessage());
                }
            }
        });
    }

    public String getResultMessage(int statusCode) {
        return PayResult.messageOf(statusCode);
    }

    /**
     * When the order id is not empty, it is appended inside full-width parentheses.
     */
    public void showOrderError(String orderId) {
        String msg = ResourceUtils
                .getString(ResourceUtils.getIdentifier("m4399_rec_result_order_error"));
        if (!UrlUtils.isEmpty(orderId)) {
            msg += "（" + String.format("%1$s", orderId) + "）";
        }

        cn.m4399.operate.recharge.ui.widget.ToastView.show(mActivity, msg, 2000);
    }

    private void startPay(final cn.m4399.operate.recharge.model.PayInfo payInfo, FragmentSwitcher switcher) {
        mPayInfo = payInfo;
        mFragmentSwitcher = switcher;

        if (!shouldSkipPay()) {
            if (mPayInfo.getCoupon() != null) {
                // The dialog is dismissed on every callback. Only a non-empty "result" string from
                // the coupon service lets the flow go on; otherwise a toast shows the message and
                // no pay result is reported.
                final ProgressDialog progress = new ProgressDialog(
                        mActivity,
                        ResourceUtils.getIdentifier("m4399_rec_coupon_consuming_message"));
                progress.show();

                cn.m4399.operate.coupon.CouponApi.consume(mPayInfo,
                        new ActionCallback<JsonResponse>() {
                    @Override
                    public void onResult(ActionResult<JsonResponse> result) {
                        progress.dismiss();
                        if (result.getData() != null
                                && result.getData().json() != null
                                && !TextUtils.isEmpty(result.getData().json().optString("result"))) {
                            mPayInfo.setConsumeResult(result.getData().json().optString("result"));
                            onConsumeCompleted();
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
            } else onConsumeCompleted();
        }
    }

    /**
     * 优惠券核销成功或无需核销时调用
     */
    protected boolean onConsumeCompleted() {
        return false;
    }


    /**
     * This is an empty hook that onPayFinished calls after the result page is shown.
     */
    public void onPayStart() {

    }

    public boolean isChannelEnabled(String payMode) {
        return mPayChecker.isChannelEnabled(mActivity, mChannelConfig.channel.layout, payMode);
    }

    /**
     * During maintenance the dialog is shown and the precondition check is skipped entirely.
     */
    protected boolean shouldSkipPay() {
        boolean skip = false;
        if (mChannelConfig.isMaintaining()) {
            showConfirmDialog(mChannelConfig.channel.maintainTip);
            skip = true;
        } else {
            skip = !checkPrecondition();
        }
        return skip;
    }

    /**
     * The dialog offers only a cancel button, which just dismisses it.
     */
    protected void showConfirmDialog(String message) {
        String title = ResourceUtils.format(ResourceUtils.getIdentifier("m4399_rec_mt_title"),
                new Object[]{ResourceUtils.getString(ResourceUtils.getIdentifier("m4399_rec_mt_channel"))});
        AbsDialog.Builder builder = new AbsDialog.Builder()
                .title(title)
                .negativeButton(ResourceUtils.getIdentifier("m4399_rec_call_cancel")
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        new ConfirmDialog(mActivity, builder, UrlUtils.toDisplayText(message)).show();
    }

    protected boolean checkPrecondition() {
        return mPayChecker.check(mActivity, mPayInfo, mContainerId);
    }

    /**
     * The request params and the status code, plus the error body when present, are packed into
     * one "pay.order" event. A JSONException is only printed.
     */
    public void logOrderFailure(RequestParams params, JSONObject detail, int statusCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("params", params.toString());

            RequestParams response = new RequestParams();
            response.put("statusCode", statusCode);
            if (detail != null) {
                response.put("errorResponse", detail.toString());
            }
            json.put("response", response.toString());

            EventReporter.report("pay.order", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The timer is added rather than replacing the current page, and its result is routed into
     * onPayFinished like any other payment.
     */
    public void showSmsTimer() {
        Bundle bundle = new Bundle();
        bundle.putString("porder", mOrderId);

        SmsTimerFragment timer = new SmsTimerFragment();
        timer.setArguments(bundle);
        timer.setPayResultListener(new PayResultListener() {
            @Override
            public void onPayResult(PayResult result) {
                onPayFinished(result);
            }

        });
        mFragmentSwitcher.add(timer, mContainerId);
    }

    /**
     * Codes map as 9000 to 0, 9001 or 9002 to 3, and 6001 to 2; anything else maps to 1.
     */
    public int toStatusCode(int payResult) {
        if (payResult == 9000) {
            return 0; // 成功
        }

        if (payResult == 9001 || payResult == 9002) {
            return 3; // 确认中
        }

        if (payResult == 6001) {
            return 2; // 取消
        }

        return 1; // 失败
    }

    /**
     * Steps run in order: record locally, update the order, show the page, notify coupons, report
     * to the caller. For example, code 6001 marks the order as state 2 and sends the coupon
     * service status 2. It sends nothing to the result listener. Codes 9001 and 9002 leave the
     * stored order state untouched.
     */
    public void onPayFinished(PayResult result) {
        PayRecorder.record(true);
        recordPaySuccess(result);

        int code = result.getCode();
        if (code == 9000) {
            RechargeOrderManager.getInstance().updateOrderState(mOrderId, 1);
        } else if (!(code == 9001 || code == 9002)) {
            RechargeOrderManager.getInstance().updateOrderState(mOrderId, 2);
        }
        showResultPage(result);
        onPayStart();

        code = toStatusCode(code);
        // 使用优惠券时，通知优惠券系统支付结果
        if (mPayInfo.getCoupon() != null) {
            cn.m4399.operate.coupon.CouponApi.notifyResult(mPayInfo, code);
        }
        reportPayResult(result);
    }

    /**
     * Only isSuccess picks the success page, so pending results get the general result page. The
     * page replaces the current fragment in the container.
     */
    private void showResultPage(PayResult result) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("pay_result", result);
        bundle.putString(PaySuccessFragment.KEY_MARK, mPayInfo.getMark());
        BaseFragment pageFragment = result.isSuccess()
                ? new PaySuccessFragment() : new PayResultFragment();
        pageFragment.setArguments(bundle);
        mFragmentSwitcher.replace(pageFragment, mContainerId);
    }

    /**
     * Asks the pay server about the kept pending orders, this one among them, and marks those
     * paid; each order stays in the order database.
     */
    protected void queryOrder() {
        RechargeOrderManager.getInstance().recoverAbnormalOrders(new OrderRecoveryListener.DefaultOrderRecoveryListener());
    }

    /**
     * Builds the flow for an activity and the container that will hold its pages.
     */
    public interface Factory {
        RechargeFlow create(FragmentActivity activity, int payContainerId);
    }
}
