/*
 * Chooses a PlatformHelper implementation by the device's API level and attaches the listener
 * before returning it.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.os.Build;

public final class PlatformHelperFactory {
    public static PlatformHelper createPlatformHelper(Context paramContext, PlatformHelperListener paramListener) {
        int i = Build.VERSION.SDK_INT;

        PlatformHelper helper;
        // API levels below 5 get the legacy helper, 5 through 7 the Eclair helper, and 8 or higher
        // the Froyo helper.
        if (i < Build.VERSION_CODES.ECLAIR) {
            helper = new LegacyPlatformHelper(paramContext);
        } else if (i < Build.VERSION_CODES.FROYO) {
            helper = new EclairPlatformHelper(paramContext);
        } else {
            helper = new FroyoPlatformHelper(paramContext);
        }

        helper.setListener(paramListener);
        return helper;
    }
}
