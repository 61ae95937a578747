package cn.m4399.operate;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** What the device knows of installed apps, this game included. */
public class ApplicationInfoProvider {

    /** Null when the package is not installed. */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            // Flags 0: only the basic fields, such as versionName, are filled.
            return AppContext.get().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    public static String getGameVersion() {
        PackageInfo info = getPackageInfo(AppContext.get().getPackageName());
        // Empty, not null, when the game's own package info can't be read.
        return info != null ? info.versionName : "";
    }
}
