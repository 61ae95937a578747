/*
 * Writes boolean settings into the private preferences file "zyghfeedback". Each getInstance call
 * builds a new helper over that same file, and each write is applied asynchronously.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.content.SharedPreferences;

/** The feedback screens' saved settings. */
public final class PrefsHelper {
    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        preferences = context.getSharedPreferences("zyghfeedback", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
