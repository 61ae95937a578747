package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.thirdparty.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A pay that the server confirms by an SMS captcha: once the coupon step is done, the order is
 * made with the player's phone, and the server sends the captcha to it. The answer (code 200: sent)
 * goes to handleSendCaptchaResult; no answer reads as code 0.
 */
public abstract class PayPresenter extends RechargeFlow {

    public PayPresenter(FragmentActivity activity, int channelId) {
        super(activity, channelId);
        // Set after super(), so from here on the flow checks with SmsPayChecker.
        mPayChecker = new SmsPayChecker();
    }

    protected abstract void handleSendCaptchaResult(JSONObject result);

    @Override
    protected boolean onConsumeCompleted() {
        // The container id goes to buildParams as a string.
        RequestParams params = buildParams(String.valueOf(mContainerId), mPayInfo);
        new AsyncHttpClient().post(PayApi.ORDER, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optString gives "" when the reply has no order, and that empty id is recorded
                // too.
                mOrderId = response.optString("order");
                recordOrder();
                handleSendCaptchaResult(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure with a JSON body passes it on; without one an empty object goes, whose
                // missing code reads as 0.
                handleSendCaptchaResult(errorResponse != null ? errorResponse : new JSONObject());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A reply that isn't JSON also reaches the handler, as an empty object.
                handleSendCaptchaResult(new JSONObject());
            }
        });
        // True: the consume step counts as handled while the order request runs.
        return true;
    }
}
