/*
 * Runs on the GL thread to hand the user-info map to the game's JS, as a JSON string argument of
 * wxLoginSuccess.
 */
package com.pellerex.gamename.m4399.wxapi;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class LoginSuccessRunnable implements Runnable {
	final UserInfoCallback callback;
	final Map userInfo;

	LoginSuccessRunnable(UserInfoCallback userInfoCallback, Map userInfoMap) {

		callback = userInfoCallback;
		userInfo = userInfoMap;
	}

	public void run() {
		// escape the JSON so it stays inside the single-quoted JS string
		String json = String.valueOf(JSON.toJSON(userInfo));
		// Backslashes are doubled before quotes are escaped, so a value like it's becomes it\'s
		// and the newly added backslash is not doubled again.
		Cocos2dxJavascriptJavaBridge.evalString("wxLoginSuccess('" + json.replace("\\", "\\\\").replace("'", "\\'") + "')");
	}
}
