/*
 * Runs the card recharge flow. It sends the card number and password with the order request, opens
 * the returned page in the shared page dialog and reads the card result from the display-URL JSON.
 * handleResult picks a code from the response and the URL. onPayFinished then replaces the
 * messages for 9001 and 7001 with card-specific strings before passing the result on.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.CardPayChecker;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.RechargeFlow;
import cn.m4399.operate.UrlUtils;
import cn.m4399.operate.recharge.model.PayInfo;
import cn.m4399.operate.recharge.model.PayResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CardPayImpl extends BaseWebPayImpl {

    public static class CardPayFactory implements RechargeFlow.Factory {
        @Override
        public RechargeFlow create(FragmentActivity activity, int id) {
            return new CardPayImpl(activity, id);
        }
    }

    public CardPayImpl(FragmentActivity activity, int id) {
        super(activity, id);
        // Replaces the web pay checker that the base constructor set.
        mPayChecker = new CardPayChecker();
    }

    @Override
    protected RequestParams buildParams(String payChannel, PayInfo info) {
        // Card fields are added on top of the base parameters; the base failure path removes them
        // again before reporting.
        RequestParams params = super.buildParams(payChannel, info);

        params.put("kastr", info.getCardNumber());
        params.put("kapwd", info.getCardPassword());

        return params;
    }

    @Override
    public void openUrl(int id, String url) {
        NormalPayWebDialog fragment = NormalPayWebDialog.newInstance(false, url, id);
        fragment.setCallback(callback);
        fragment.show(mActivity.getSupportFragmentManager(), "PayWebDialog");
    }

    @Override
    protected void handleResult(String url, JSONObject response) {
        // A null response skips every branch and finishes with 7001 and an empty message, which
        // onPayFinished below then replaces.
        String statusMessage = "";
        int statusCode = 7001;
        // A msg= marker in the fetched URL counts as an error even when the JSON reports success.
        boolean isError = UrlUtils.contains(url, "msg=");
        if (response != null) {
            boolean isSdkOk = (response.optString("stat").equals("success"))
                    && (response.optString("order_stat").equals("1"))
                    && (!isError);
            if (isSdkOk) {
                statusMessage = getResultMessage(9000);
                statusCode = 9000;
            } else if (isError && UrlUtils.contains(url, "card-99")) {
                statusMessage = getResultMessage(9001);
                statusCode = 9001;
            } else if (!isError) {
                statusMessage = "";
                statusCode = 0;
            } else {
                // reason from card,
                statusMessage = response.has("msg")
                        && !response.isNull("msg") ? response.optString("msg")
                        : getResultMessage(7001);
                statusCode = 7001;
            }
        }
        onPayFinished(new PayResult(mContainerId, statusCode, statusMessage, mOrderId, null));
    }

    @Override
    public void onPayFinished(PayResult result) {
        // Every result passes through here, including those from the shared callback, so a 7001
        // from a failed page load also gets the card error text.
        if (result.getCode() == 9001) {
            // override card delay tips.
            result.setMessage(ResourceUtils.getString(
                    ResourceUtils.string("m4399_rec_card_delay_tips")));
        } else if (result.getCode() == 7001) {
            // override card error tips.
            result.setMessage(ResourceUtils.getString(
                    ResourceUtils.string("m4399_rec_card_error_tips")));
        }
        super.onPayFinished(result);
    }
}
