/*
 * Starts another app at its launcher screen from an activity.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;

/** Starts another app at its launcher screen. */
public class AppLauncher {

    public static void launch(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // Without a launch intent, such as for a package that is not installed, nothing is
        // started.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
