package cn.m4399.operate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/** The device's model, system version and network. */
class SystemInfo {
    static String model = Build.MODEL;
    static String osVersion = Build.VERSION.RELEASE;

    /** The connected network's type name (WIFI, MOBILE ...), or NONE. */
    @SuppressWarnings("deprecation")
    static String networkType() {
        ConnectivityManager manager =
                (ConnectivityManager) ConfigKeys.appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
