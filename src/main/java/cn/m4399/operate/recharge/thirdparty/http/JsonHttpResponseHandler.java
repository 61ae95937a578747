package cn.m4399.operate.recharge.thirdparty.http;

public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}
