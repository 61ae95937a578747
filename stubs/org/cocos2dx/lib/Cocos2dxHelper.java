package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: there is no GL thread, so runOnGLThread
 * posts the Runnable to the main looper.
 */
public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        // This runs the Runnable on the main thread, unlike cocos2d-x, which runs it on the GL
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
