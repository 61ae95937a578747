package cn.m4399.operate;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/** Window parameters of the floating ball and its tips: a small window over the game's activity. */
final class LayoutParamsFactory {
    /** Positions are the window's top-left corner; it may reach past the screen's edges. */
    static WindowManager.LayoutParams create(Context context) {
        // Not focusable and not touch-modal, so keys and touches outside the window still reach
        // the game; LAYOUT_NO_LIMITS lets the window reach past the screen's edges.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        // TOP|LEFT makes params.x and params.y measure from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.setTitle(context.getPackageName() + ":float");
        return params;
    }
}
