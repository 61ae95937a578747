/*
 * Optionally shows a progress dialog, then posts the request's URL and params with the async HTTP
 * client. All four response callbacks funnel into report, which works out ok, code and message,
 * lets the request record the outcome, and hands the parsed data to the callback. The dialog
 * closes in onFinish.
 */
package cn.m4399.operate;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.thirdparty.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Posts an ApiRequest to the pay server, with a progress message meanwhile, and tells the callback
 * on the main thread: ok when the answer's code is 200, with the answer as the request parses it.
 * A failed answer without JSON gives the HTTP status and the network error message.
 */
public class RequestTask<T> {
    /**
     * This is the only mode that shows a progress dialog; any other value runs the request without
     * one.
     */
    public static final int MODE_DIALOG = 1;

    private final FragmentActivity activity;
    private final ApiRequest<T> api;
    private final Callback<T> callback;

    public RequestTask(FragmentActivity activity, ApiRequest<T> api, Callback<T> callback) {
        this.activity = activity;
        this.api = api;
        this.callback = callback;
    }

    public void execute(String message) {
        execute(MODE_DIALOG, message);
    }

    public void execute(int mode, String message) {
        // The dialog is made only for a live activity. It is indeterminate and not cancelable, so
        // only onFinish closes it.
        final ProgressDialog dialog = mode == MODE_DIALOG && AppUtils.isAlive(activity)
                ? ProgressDialog.show(activity, null, message, true, false) : null;
        new AsyncHttpClient().post(api.getUrl(), api.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                report(response, statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                report(errorResponse, statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                report(null, statusCode);
            }

            // A success whose body is not a JSON object reports as not ok with the network error
            // message, the same as a failure.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                report(null, statusCode);
            }

            @Override
            public void onFinish() {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    private void report(JSONObject json, int statusCode) {
        // The body's code wins over the HTTP status: status 200 with {"code":403} reports 403, and
        // a body without a code falls back to the status.
        int code = json != null ? json.optInt("code", statusCode) : statusCode;
        boolean ok = json != null && code == 200;
        String message = json != null ? json.optString("message")
                : ResourceUtils.getString(ResourceUtils.string("m4399_ope_network_error"));
        api.onComplete(ok, code);
        // onComplete runs before the callback, and parse is called only when a JSON body exists;
        // otherwise data is null.
        callback.onResult(ok, code, message, json != null ? api.parse(json) : null);
    }

    public interface Callback<T> {
        void onResult(boolean ok, int code, String message, T data);
    }
}
