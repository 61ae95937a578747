package cn.m4399.operate;

import android.app.Activity;

/**
 * Starts the SDK for a game. It keeps the game's init listener, which the SDK tells of the end of
 * init and of each logout or account switch.
 */
public class SdkInitializer {
    static boolean inited;
    static OperateCenter.OnInitGloabListener listener;

    /**
     * OperateEntry.init has checked the activity, the game key and the listener. The listener
     * hears onInitFinished with the current sign-in.
     */
    public void init(Activity activity, OperateCenterConfig config, OperateCenter.OnInitGloabListener listener) {
        SdkInitializer.listener = listener;
        SdkContext context = SdkContext.getInstance();
        context.init(activity, config);
        inited = true;
        listener.onInitFinished(context.isLogined(), context.userState().toUser());
    }
}
