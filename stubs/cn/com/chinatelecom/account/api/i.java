package cn.com.chinatelecom.account.api;

import android.util.Log;

/**
 * Stand-in for the China Telecom account SDK's log helper (not served): a() logs a caught error.
 */
public final class i {

    public static void a(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
