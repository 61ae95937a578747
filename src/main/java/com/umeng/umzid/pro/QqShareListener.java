package com.umeng.umzid.pro;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The QQ share listener: a completed share tells the game shareSuccess() on the GL thread; the game
 * has no call for a failed or cancelled share, so those are only logged.
 */
public class QqShareListener implements IUiListener {

    /**
     * The response is not read; any completion counts as a successful share.
     */
    @Override
    public void onComplete(Object response) {
        // Script calls go through the GL thread, and this callback can arrive on another thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("shareSuccess()");
            }
        });
    }

    @Override
    public void onError(UiError error) {
        Log.d("QqShareListener", "QQ share failed");
    }

    @Override
    public void onCancel() {
        Log.d("QqShareListener", "QQ share cancelled");
    }

    @Override
    public void onWarning(int code) {
        // The warning code reaches the log only; the game is told nothing.
        Log.d("QqShareListener", "QQ share warning " + code);
    }
}
