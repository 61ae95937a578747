/*
 * Reads and writes typed values in the SDK's private SharedPreferences file, which is looked up
 * again on each call through the app context.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences. */
public class Prefs {

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("m4399_operate", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        // apply queues the write to disk without blocking; the getters see the new value at once.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
