/*
 * Runs the recharge flows that pay through a web page. After consumption completes, it requests an
 * order URL, takes the order id from it, records the order and passes the URL to the subclass's
 * openUrl, which shows the page. The shared callback turns page events into a finished PayResult:
 * leaving gives 9002 and a direct result passes its code through. A display URL is fetched as JSON
 * and passed to the subclass's handleResult, and a failed fetch gives 3003. Subclasses supply
 * openUrl and handleResult and may replace the checker set by the constructor.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.PayCallback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.UrlUtils;
import cn.m4399.operate.RechargeFlow;
import cn.m4399.operate.RequestTask;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.UrlOrderProvider;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.thirdparty.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.WebPayChecker;
import cn.m4399.operate.EventReporter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebPayImpl extends RechargeFlow {

    /**
     * Shows the payment page for url; callers here pass mContainerId as id, and it reaches the
     * page dialog as its container id.
     */
    public abstract void openUrl(int id, String url);

    /**
     * Turns the JSON fetched from a display URL into a finished result; url is the display URL
     * that was fetched, so subclasses can look for markers in it.
     */
    protected abstract void handleResult(String url, JSONObject response);

    /**
     * Subclasses hand this to the page dialog in openUrl. onLeave and onResult end the flow at
     * once, while onDisplayUrl defers the result to the JSON fetch in captureAcDisplayUrl.
     */
    protected PayCallback callback = new PayCallback() {
        @Override
        public void onLeave() {
            // Leaving the page without a result is reported as code 9002 with the leave-page
            // string, under the current order id.
            onPayFinished(new PayResult(mContainerId, 9002,
                    ResourceUtils.getString(ResourceUtils.string("m4399_rec_result_leave_wap")), mOrderId, ""));
        }

        @Override
        public void onResult(int statusCode, String statusMsg) {
            onPayFinished(new PayResult(mContainerId, statusCode, statusMsg, mOrderId, ""));
        }

        @Override
        public void onDisplayUrl(String url) {
            captureAcDisplayUrl(url);
        }
    };

    public BaseWebPayImpl(FragmentActivity activity, int id) {
        super(activity, id);
        // Default checker for web pay; CardPayImpl and SmsPayImpl replace it after this
        // constructor returns.
        mPayChecker = new WebPayChecker();
    }

    /**
     * Fetches url as JSON while a progress dialog shows, then passes the object to handleResult;
     * either failure path finishes the pay with code 3003 instead.
     */
    protected void captureAcDisplayUrl(String url) {
        Logger.debug("WebPayImpl, onCaptureAcDisplayUrl: " + url);

        final Dialog dialog = new ProgressDialog(mActivity, ResourceUtils.string("m4399_rec_on_parsing_result"));
        new AsyncHttpClient().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                // onFinish runs after success and after failure, so the progress dialog closes on
                // every path.
                super.onFinish();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Logger.debug("onCaptureAcDisplayUrl, onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");

                handleResult(url, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                Logger.debug("onCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode + ", responseString=" +
                        responseString + "]");

                reportFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Logger.debug("onCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode + ", errorResponse=" +
                        errorResponse + "]");

                reportFailure();
            }

            // Both failure overloads end here, so a plain-text error body and a JSON error body
            // give the same 3003 result.
            private void reportFailure() {
                onPayFinished(new PayResult(mContainerId, 3003, PayResult.messageOf(3003), mOrderId, null));
            }
        });
    }

    @Override
    protected boolean onConsumeCompleted() {
        // When the superclass version returns true, that result stands and no order request is
        // made.
        if (super.onConsumeCompleted()) {
            return true;
        }

        // The container id doubles as the pay channel string; params is final because the failure
        // path below edits it before reporting.
        final RequestParams params = buildParams(String.valueOf(mContainerId), mPayInfo);
        RequestTask<String> task = new RequestTask<>(mActivity, new UrlOrderProvider(params),
                new RequestTask.Callback<String>() {
                    @Override
                    public void onResult(boolean ok, int statusCode, String message, String url) {
                        if (ok) {
                            // The order id is the text between order= and the next &, so a URL
                            // ending in ?order=A1&t=2 yields A1.
                            mOrderId = UrlUtils.substringBetween(url, "order=", "&");
                            // recordOrder runs after mOrderId is set and before openUrl, so it
                            // sees the new id before the page opens.
                            recordOrder();
                            openUrl(mContainerId, url);
                        } else {
                            JSONObject eventContext = new JSONObject();
                            try {
                                // A card's number and password stay out of the event.
                                params.remove("kastr");
                                params.remove("kapwd");
                                // The event carries the remaining request parameters plus a
                                // serialized block of status code, message and url, reported under
                                // pay.order.
                                eventContext.put("params", params.toString());
                                RequestParams info = new RequestParams();
                                info.put("statusCode", statusCode);
                                info.put("errorResponse", message);
                                info.put("url", url);
                                eventContext.put("response", info.toString());
                                EventReporter.report("pay.order", eventContext);
                            } catch (JSONException e) {
                                // A JSON error only drops the event; the outcome below still runs.
                                e.printStackTrace();
                            }
                            // 4002 ends the flow with the fixed ORDER_REJECTED result; any other
                            // failure only hands the message to showOrderError.
                            if (statusCode == 4002) {
                                onPayFinished(PayResult.ORDER_REJECTED);
                            } else {
                                showOrderError(message);
                            }
                        }
                    }
                });
        task.execute(ResourceUtils.getString(ResourceUtils.string("m4399_rec_on_processing")));

        // True is returned at once; the order outcome arrives later through the callback above.
        return true;
    }
}
