package org.cocos2dx.okhttp3;

import okhttp3.ResponseBody;

/** Stand-in for the cocos2d-x engine's repackaged OkHttp Response: the real response's body. */
public class Response {
    private final okhttp3.Response delegate;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public ResponseBody body() {
        return delegate.body();
    }
}
