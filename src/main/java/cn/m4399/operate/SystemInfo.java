/*
 * Reads the model and release strings from Build once, when the class loads, and sorts the active
 * network by its ConnectivityManager type.
 */
package cn.m4399.operate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/** The device's model, system version and network. */
class SystemInfo {
    static String model = Build.MODEL;
    static String osVersion = Build.VERSION.RELEASE;

    /** The connected network: WIFI, MOBILE or OTHER, or NONE. */
    @SuppressWarnings("deprecation")
    static String networkType() {
        ConnectivityManager manager =
                (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a null active network both end as NONE, as does a network that
        // exists but is not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            // Any type other than Wi-Fi or mobile, such as Ethernet, lands here.
            default:
                return "OTHER";
        }
    }
}
