package cn.m4399.operate.recharge.thirdparty.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cn.m4399.operate.support.network.HttpClient;

/**
 * android-async-http's client. While http.proxyHost is set, requests go through that proxy and
 * an https URL is sent to it as plain http; unset, every URL goes as written.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    public AsyncHttpClient() {
        // The proxy is read once, when the client is made. A later change needs a new client.
        if (System.getProperty("http.proxyHost") != null) {
            // The port defaults to 80. A non-numeric port throws NumberFormatException here.
            setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
    }

    @Override
    public RequestHandle get(Context context, String url, com.loopj.android.http.RequestParams params, ResponseHandlerInterface handler) {
        return super.get(context, HttpClient.routed(url), params, handler);
    }

    @Override
    public RequestHandle post(Context context, String url, com.loopj.android.http.RequestParams params, ResponseHandlerInterface handler) {
        return super.post(context, HttpClient.routed(url), params, handler);
    }
}
