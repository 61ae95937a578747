package cn.m4399.operate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** Holds the application context that the SDK works in; the initializer sets it. */
public class ConfigKeys {
    private static Context appContext;

    static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context appContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static View inflate(int layout) {
        return LayoutInflater.from(appContext).inflate(layout, null);
    }
}
