package cn.m4399.operate;

import org.json.JSONObject;

/** A server answer as JSON: the response type of HttpClient requests. */
public class JsonResponse {
    /**
     * json() returns this same object, not a copy.
     */
    private final JSONObject json;

    public JsonResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject json() {
        return json;
    }
}
