package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.widget.Toast;

/** A toast shown for about the time asked: over 2 s is the long one. */
public class ToastView {

    public static void show(Context context, String message, int millis) {
        // Only two lengths exist: 2000 ms gives the short one, 2001 the long.
        Toast.makeText(context, message, millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
