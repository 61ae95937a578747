/*
 * Receives WeChat SDK results and, for a granted login, runs the two-step web flow that turns the
 * auth code into user info. onCreate hands the launching intent to the shared SDK api, which calls
 * back onResp. A successful auth passes through requestAccessToken, AccessTokenCallback,
 * requestUserInfo and UserInfoCallback, whose results reach JS through runnables posted to the GL
 * thread. The loginManager singleton supplies both the api and the app.
 */
package com.pellerex.gamename.m4399.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.caltetra.login.GameLoginManager;

import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public GameLoginManager loginManager;

	public WXEntryActivity() {
		// Taken at construction so that the callbacks, which hold only this activity, can reach
		// the logger and the GL thread through it.
		loginManager = GameLoginManager.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginManager.api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		loginManager.app.log("resp"+resp.errCode);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				SendAuth.Resp sp = (SendAuth.Resp) resp;
				// The activity is left open here, and the HTTP callbacks finish it once the chain
				// ends.
				requestAccessToken(sp.code);
			} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				loginManager.app.log("相同");
				loginManager.app.runOnGLThread(new ShareSuccessRunnable(this));
				finish();
			}
			break;

		case BaseResp.ErrCode.ERR_USER_CANCEL:
			loginManager.app.runOnGLThread(new LoginCancelRunnable(this));
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			loginManager.app.runOnGLThread(new LoginErrorRunnable(this));
			finish();
			break;
		// Any other error code closes the activity without notifying JS.
		default:
			finish();
			break;
		}
	}

	/**
	 * 获取access_token
	 */
	private void requestAccessToken(String code) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("https://api.weixin.qq.com/sns/oauth2/access_token").append("?appid=")
				.append("YOUR_WX_APP_ID").append("&secret=").append("YOUR_WX_APP_SECRET")
				.append("&code=").append(code).append("&grant_type=authorization_code");

		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(stringBuffer.toString()).get().build();
		Call call = okHttpClient.newCall(request);
		// The call is enqueued asynchronously, so the callback runs on an OkHttp worker thread,
		// which is why its JS calls go through runOnGLThread.
		call.enqueue(new AccessTokenCallback(this));
	}

	/**
	 * 获取userInfo
	 */
	final void requestUserInfo(String access_token, String openid) {
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;

		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(url).get().build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new UserInfoCallback(this));
	}
}
