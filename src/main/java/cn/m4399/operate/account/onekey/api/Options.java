/*
 * Fluent holder for an application context and a debug flag; each setter returns the same instance
 * so calls chain, and the getters return what was last set.
 */
package cn.m4399.operate.account.onekey.api;

import android.content.Context;

public final class Options {
    private Context mAppContext;
    private boolean mDebuggable;

    public Context appContext() {
        return mAppContext;
    }

    public Options appContext(Context context) {
        mAppContext = context;
        return this;
    }

    public Options debuggable(boolean debuggable) {
        mDebuggable = debuggable;
        return this;
    }

    public boolean debuggable() {
        return mDebuggable;
    }
}
