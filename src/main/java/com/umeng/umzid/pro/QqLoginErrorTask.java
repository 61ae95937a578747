package com.umeng.umzid.pro;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/** Posted to the GL thread by QqLoginActivity: tells the game qqLoginError(). */
class QqLoginErrorTask implements Runnable {
    final QqLoginActivity activity;

    QqLoginErrorTask(QqLoginActivity qqLoginActivity) {
        activity = qqLoginActivity;
    }

    public void run() {
        // Carries no details; the cause is only in the log, written where this is posted.
        Cocos2dxJavascriptJavaBridge.evalString("qqLoginError()");
    }
}
