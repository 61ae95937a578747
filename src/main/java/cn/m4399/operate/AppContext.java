package cn.m4399.operate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** Holds the application context that the SDK works in; the initializer sets it. */
public class AppContext {
    private static Context appContext;

    static void init(Context context) {
        // Keeps the application context, not an activity, so the static field holds no screen.
        appContext = context.getApplicationContext();
    }

    public static Context get() {
        return appContext;
    }

    public static View inflate(int layout) {
        // No parent, so the layout params of the root tag are ignored.
        return LayoutInflater.from(appContext).inflate(layout, null);
    }
}
