/*
 * Keeps statistics records by key in the private m4399_cashier preferences. A record can be saved,
 * read back with a default when it is missing, and removed.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;

/** The cashier's kept values: a statistics record that waits to be sent again. */
final class CashierConfigs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("m4399_cashier", Context.MODE_PRIVATE);
    }

    static String getStatisticRecordSave(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    static void saveStatisticRecordSave(Context context, String key, String value) {
        // apply() writes in the background, so the call returns before the value reaches disk.
        prefs(context).edit().putString(key, value).apply();
    }

    static void clearStatisticRecordSave(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
