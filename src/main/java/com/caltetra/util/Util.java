package com.caltetra.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class Util extends Activity {
	public static int getPlatform() {
		return 3;
	}

	// 获取手机型号
	public static String getSystemModel() {
		return Build.MODEL;
	}

	// 获取操作系统版本号
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static void copyString(String data) {

		// Each call builds a fresh Util and copies through it; no instance is kept between calls.
		new Util().copy(data);

	}

	/**
	 * Uses this instance's getSystemService, so the clip is plain text with a null label and the
	 * data as its only item.
	 */
	public void copy(String data) {
		ClipboardManager macclp = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData mClipData = ClipData.newPlainText(null, data);
		macclp.setPrimaryClip(mClipData);
	}
}
