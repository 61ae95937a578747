package com.caltetra.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.caltetra.login.GameLoginManager;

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

	public static void copyString(final String data) {

		// Copies through the game's current activity, on its UI thread.
		final Activity app = GameLoginManager.getInstance().app;
		app.runOnUiThread(new Runnable() {
			public void run() {
				copy(app, data);
			}
		});

	}

	/**
	 * Uses the given context's getSystemService, so the clip is plain text with a null label and the
	 * data as its only item.
	 */
	public static void copy(Context context, String data) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData clip = ClipData.newPlainText(null, data);
		clipboard.setPrimaryClip(clip);
	}
}
