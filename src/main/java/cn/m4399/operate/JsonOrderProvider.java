package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/** Makes an order on the pay server; the answer is the whole reply (order, url). */
public class JsonOrderProvider extends ApiRequest<JSONObject> {

    public JsonOrderProvider(RequestParams params) {
        super(PayApi.ORDER, params);
    }

    @Override
    public JSONObject parse(JSONObject json) {
        // Hands back the whole reply, so callers read order and url themselves.
        return json;
    }

    @Override
    public void onComplete(boolean success, int statusCode) {
        // Only logs, on success and on failure alike.
        Logger.debug("Order by %s: %s %d", url, success, statusCode);
    }
}
