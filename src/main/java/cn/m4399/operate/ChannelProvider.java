/*
 * init() reads the channel from the app's manifest meta-data. getChannel() returns an empty string
 * before init, when the key or the meta-data is missing, or when the package is not found.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The distribution channel the game was packed for: the manifest's meta-data "channel". */
class ChannelProvider {
    private String channel = "";

    void init() {
        Context context = AppContext.get();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none.
            channel = info.metaData != null ? info.metaData.getString("channel", "") : "";
        } catch (PackageManager.NameNotFoundException e) {
            channel = "";
        }
    }

    String getChannel() {
        return channel;
    }
}
