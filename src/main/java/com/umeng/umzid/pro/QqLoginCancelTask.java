package com.umeng.umzid.pro;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/** Posted to the GL thread by QqLoginActivity: tells the game qqLoginCancel(). */
class QqLoginCancelTask implements Runnable {
    final QqLoginActivity activity;

    QqLoginCancelTask(QqLoginActivity qqLoginActivity) {
        activity = qqLoginActivity;
    }

    public void run() {
        // Carries no outcome data; the game only learns that the login was cancelled.
        Cocos2dxJavascriptJavaBridge.evalString("qqLoginCancel()");
    }
}
