package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the game's GL surface is not rebuilt): a
 * plain Activity whose runOnGLThread hands the Runnable to Cocos2dxHelper.runOnGLThread.
 */
public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }
}
