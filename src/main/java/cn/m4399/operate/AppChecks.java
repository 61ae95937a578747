package cn.m4399.operate;

import android.app.Activity;

/** Whether what a feature hands on to is there at the moment: a live activity, the game box, the apps to share to. */
public class AppChecks {

    /**
     * Checked at the time of the call; the activity can finish right after.
     */
    public static boolean isActivityAvailable(Activity activity) {
        return AppUtils.isAlive(activity);
    }

    public static boolean isGameBoxAvailable() {
        return AppUtils.hasGameBox();
    }

    /**
     * Each check is a package lookup now; installing or removing the app later changes the answer.
     */
    public static boolean isQqAvailable() {
        return ApplicationInfoProvider.isInstalled("com.tencent.mobileqq");
    }

    public static boolean isWeiboAvailable() {
        return ApplicationInfoProvider.isInstalled("com.sina.weibo");
    }

    public static boolean isWechatAvailable() {
        return ApplicationInfoProvider.isInstalled("com.tencent.mm");
    }
}
