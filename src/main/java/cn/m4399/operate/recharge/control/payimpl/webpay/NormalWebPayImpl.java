/*
 * Runs the plain web pay flow. The order page opens in the shared page dialog with the base
 * callback, and the JSON fetched from a display URL is mapped to a result code. A JSON success
 * with no msg= marker in the URL gives 9000. A msg= marker gives 7001 with the server's msg if
 * present, any other answer gives 0, and a missing response gives 7001.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.UrlUtils;
import cn.m4399.operate.RechargeFlow;
import cn.m4399.operate.recharge.model.PayResult;

import org.json.JSONObject;

/**
 * Implements for normal web pay.
 */
public class NormalWebPayImpl extends BaseWebPayImpl {
    public static class NormalWebPayFactory implements RechargeFlow.Factory {
        @Override
        public RechargeFlow create(FragmentActivity activity, int id) {
            return new NormalWebPayImpl(activity, id);
        }
    }

    public NormalWebPayImpl(FragmentActivity activity, int id) {
        // Keeps the web pay checker that the base constructor set.
        super(activity, id);
    }

    @Override
    public void openUrl(int id, String url) {
        NormalPayWebDialog dialog = NormalPayWebDialog.newInstance(false, url, id);
        dialog.setCallback(callback);
        dialog.show(mActivity.getSupportFragmentManager(), "PayWebDialog");
    }

    @Override
    protected void handleResult(String url, JSONObject response) {
        String statusMessage = "";
        int statusCode = 7001;
        // msg= anywhere in the fetched URL marks an error and blocks the success branch even when
        // stat is success.
        boolean isError = UrlUtils.contains(url, "msg=");
        if (response != null) {
            boolean isSdkOk = (response.optString("stat").equals("success"))
                    && (response.optString("order_stat").equals("1"))
                    && (!isError);
            if (isSdkOk) {
                statusMessage = getResultMessage(9000);
                statusCode = 9000;
            } else if (isError) {
                // A missing or JSON-null msg falls back to the stock 7001 text; for example,
                // {"msg":null} uses getResultMessage(7001).
                statusMessage = response.has("msg")
                        && !response.isNull("msg") ? response.optString("msg")
                        : getResultMessage(7001);
                statusCode = 7001;
            } else {
                statusMessage = "";
                statusCode = 0;
            }
        } else {
            statusMessage = getResultMessage(7001);
            statusCode = 7001;
        }
        onPayFinished(new PayResult(mContainerId, statusCode, statusMessage, mOrderId, null));
    }
}
