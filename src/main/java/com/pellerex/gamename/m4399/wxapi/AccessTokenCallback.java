/*
 * Handles the reply to the code-for-token exchange that WXEntryActivity starts. On success it
 * passes the access token and openid on to the user-info request. On any failure it ends the login
 * and finishes the activity.
 */
package com.pellerex.gamename.m4399.wxapi;

import java.io.IOException;

import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

class AccessTokenCallback implements Callback {
	final WXEntryActivity activity;

	AccessTokenCallback(WXEntryActivity wxEntryActivity) {
		activity = wxEntryActivity;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		// A network failure only closes the activity and raises no JS callback.
		activity.finish();
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		String access_token = null;
		String openid = null;
		// The body can be read only once, so it is kept in jsonData for both the log and the
		// parse.
		final String jsonData = response.body().string();
		activity.loginManager.app.log("onResponse: " + jsonData);
		try {
			JSONObject obj = new JSONObject(jsonData);
			access_token = obj.getString("access_token");
			openid = obj.getString("openid");
		} catch (JSONException e) {
			e.printStackTrace();
			// WeChat's error reply, without the token, or bad JSON fails the login.
			activity.loginManager.app.runOnGLThread(new LoginErrorRunnable(activity));
			activity.finish();
			return;
		}

		// This is reached only when both fields parsed, and the activity stays open until
		// UserInfoCallback finishes it.
		activity.requestUserInfo(access_token, openid);
	}
}
