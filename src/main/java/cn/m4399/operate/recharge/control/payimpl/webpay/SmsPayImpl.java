/*
 * Runs the SMS recharge flow by reusing the plain web page flow, with its own checker and a
 * different error branch. When the fetched URL carries msg=, it starts the SMS timer and returns
 * without finishing the pay. Success, a null response and other answers give 9000, 7001 and 0, as
 * in the parent.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.UrlUtils;
import cn.m4399.operate.RechargeFlow;
import cn.m4399.operate.SmsPayChecker;
import cn.m4399.operate.recharge.model.PayResult;

import org.json.JSONObject;

/**
 * To pay for SMS payment.
 */
public class SmsPayImpl extends NormalWebPayImpl {

    public static class SmsPayFactory implements RechargeFlow.Factory {
        @Override
        public SmsPayImpl create(FragmentActivity activity, int id) {
            return new SmsPayImpl(activity, id);
        }
    }

    public SmsPayImpl(FragmentActivity activity, int id) {
        super(activity, id);
        // Replaces the web pay checker that the base constructor set.
        mPayChecker = new SmsPayChecker();
    }

    @Override
    protected void handleResult(String url, JSONObject response) {
        String statusMessage = "";
        int statusCode = 7001;
        boolean isError = UrlUtils.contains(url, "msg=");
        // Null is checked first, so a null response never reaches the timer branch.
        if (response == null) {
            statusMessage = getResultMessage(7001);
            statusCode = 7001;
        } else {
            boolean isSdkOk = (response.optString("stat").equals("success"))
                    && (response.optString("order_stat").equals("1"))
                    && (!isError);
            if (isSdkOk) {
                statusMessage = getResultMessage(9000);
                statusCode = 9000;
            } else if (isError) {
                // No PayResult is sent on this path; the flow continues with showSmsTimer instead.
                showSmsTimer();
                return;
            } else {
                statusMessage = "";
                statusCode = 0;
            }
        }
        onPayFinished(new PayResult(mContainerId, statusCode, statusMessage, mOrderId, null));
    }
}
