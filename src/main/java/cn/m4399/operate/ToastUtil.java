/*
 * Shows a short toast on the application context, from either text or a string resource id.
 */
package cn.m4399.operate;

import android.widget.Toast;

public class ToastUtil {

    public static void show(String message) {
        Toast.makeText(AppContext.get(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showRes(int messageRes) {
        show(ResourceUtils.getString(messageRes));
    }
}
