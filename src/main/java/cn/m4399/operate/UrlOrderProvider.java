package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/** Makes an order on the pay server; the answer is the URL of its pay page. */
public class UrlOrderProvider extends ApiRequest<String> {

    public UrlOrderProvider(RequestParams params) {
        super(PayApi.ORDER, params);
    }

    @Override
    public String parse(JSONObject json) {
        // A missing "url" gives an empty string, not null.
        return json.optString("url");
    }

    @Override
    public void onComplete(boolean success, int statusCode) {
        // Only logs the outcome; the url is the request's own field.
        Logger.debug("Order by %s: %s %d", url, success, statusCode);
    }
}
