/*
 * Handles the reply to the user-info request, the last network step of WeChat login. It copies
 * four fields into a map under the game's own keys and hands the map to the JS side, or signals an
 * error if parsing fails. Either way the activity is finished here, which ends the login flow.
 */
package com.pellerex.gamename.m4399.wxapi;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

class UserInfoCallback implements Callback {
	final WXEntryActivity activity;

	UserInfoCallback(WXEntryActivity wxEntryActivity) {
		activity = wxEntryActivity;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		activity.finish();
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		final String jsonData = response.body().string();

		// Keys are renamed here: nickname becomes username and headimgurl becomes avatar, while
		// openid and sex keep their names, with sex read as a string.
		Map<String, String> userInfoMap = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(jsonData);
			userInfoMap.put("username", obj.getString("nickname"));
			userInfoMap.put("openid", obj.getString("openid"));
			userInfoMap.put("avatar", obj.getString("headimgurl"));
			userInfoMap.put("sex", obj.getString("sex"));
			activity.loginManager.app.log(userInfoMap.toString());
		} catch (JSONException e) {
			activity.loginManager.app.log(e.toString());
			e.printStackTrace();
			// WeChat's error reply, or one that lacks a field, fails the login.
			activity.loginManager.app.runOnGLThread(new LoginErrorRunnable(activity));
			activity.finish();
			return;
		}
		activity.loginManager.app.log(JSON.toJSON(userInfoMap).toString());

		//获取到用户信息  发送给js
		activity.loginManager.app.runOnGLThread(new LoginSuccessRunnable(this, userInfoMap));

		activity.finish();

	}
}
