/*
 * Reads facts about the device from the platform on each call, with nothing cached: the ANDROID_ID
 * setting as user id, model, OS release, the default locale's language, a network type code and
 * the app's versionName.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/** What the feedback screens tell the feedback server about the user's device. */
public final class DeviceInfo {

    public static String getUserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** 2 = Wi-Fi, 1 = mobile through a WAP gateway, 3 = other mobile, -1 = not connected. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives -1 before the type is looked
        // at.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        String apn = info.getExtraInfo();
        // On mobile, the network's extra info is lowercased and searched for "wap", so "cmwap"
        // gives 1, while "cmnet" or null gives 3.
        return apn != null && apn.toLowerCase(Locale.ROOT).contains("wap") ? 1 : 3;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The package manager not knowing this package's own name gives null instead of an
            // exception.
            return null;
        }
    }
}
