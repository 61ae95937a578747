package cn.m4399.operate;

import org.json.JSONObject;

/**
 * A server answer as JSON: the response type of HttpClient requests. Its callers read the object
 * as json(), getJson() or body().
 */
public class JsonResponse {
    private final JSONObject json;

    public JsonResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject json() {
        return json;
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject body() {
        return json;
    }
}
