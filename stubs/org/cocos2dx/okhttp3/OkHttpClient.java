package org.cocos2dx.okhttp3;

/**
 * Stand-in for the cocos2d-x engine's repackaged OkHttp (org.cocos2dx.okhttp3): hands each call on
 * to the real OkHttp (com.squareup.okhttp3), which follows the JVM's http.proxyHost/http.proxyPort.
 */
public class OkHttpClient {
    private static final okhttp3.OkHttpClient DELEGATE = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(DELEGATE.newCall(request.delegate));
    }
}
