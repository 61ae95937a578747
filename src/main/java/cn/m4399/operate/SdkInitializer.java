package cn.m4399.operate;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Starts the SDK for a game. It keeps the game's init listener, which the SDK tells of the end of
 * init and of each logout or account switch.
 */
public class SdkInitializer {
    static boolean inited;
    static OperateCenter.OnInitGloabListener listener;

    /**
     * Needs a live activity, a game key and a listener to tell; without them the SDK stays as it
     * is. The listener hears onInitFinished with the current sign-in.
     */
    public void init(Activity activity, OperateCenterConfig config, OperateCenter.OnInitGloabListener listener) {
        if (!AppUtils.isAlive(activity) || config == null || TextUtils.isEmpty(config.getGameKey()) || listener == null) {
            return;
        }
        SdkInitializer.listener = listener;
        SdkContext context = SdkContext.getInstance();
        context.init(activity, config);
        inited = true;
        listener.onInitFinished(context.isLogined(), context.userState().toUser());
    }
}
