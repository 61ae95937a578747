/*
 * Runs on the GL thread to tell the game's JS that a WeChat share finished, by calling
 * shareSuccess().
 */
package com.pellerex.gamename.m4399.wxapi;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class ShareSuccessRunnable implements Runnable {

	final WXEntryActivity activity;

	ShareSuccessRunnable(WXEntryActivity wxEntryActivity) {
		activity = wxEntryActivity;
	}

	public void run() {
		//不带参数直接调用js方法
		Cocos2dxJavascriptJavaBridge.evalString("shareSuccess()");
	}
}
