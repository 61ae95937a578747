/*
 * Abstract request that holds a URL and request parameters; subclasses turn a JSON response into
 * their result type and are told whether the call succeeded, with its status code.
 */
package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public abstract class ApiRequest<Type> {
    protected String url;
    protected RequestParams params;

    public ApiRequest(String url, RequestParams params) {
        this.url = url;
        this.params = params;
    }

    public RequestParams getParams() {
        return params;
    }

    public abstract Type parse(JSONObject json);

    public abstract void onComplete(boolean success, int statusCode);

    public String getUrl() {
        return url;
    }
}
