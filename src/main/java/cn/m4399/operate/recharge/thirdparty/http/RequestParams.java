package cn.m4399.operate.recharge.thirdparty.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
