package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.screenshot.ShareDialog;

/** What the SDK hands to the game box app. */
public class GameBox {

    /** Sends the image to the game box, as the share dialog sends it to the other apps. */
    public static void shareImage(Activity activity, String path) {
        // setPackage sends the share intent only to the game box; startActivity throws if no box
        // is installed to take it.
        activity.startActivity(ShareDialog.createShareIntent(activity, path).setPackage(AppUtils.GAME_BOX_PACKAGE));
    }
}
