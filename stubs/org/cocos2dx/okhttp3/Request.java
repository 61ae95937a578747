package org.cocos2dx.okhttp3;

/**
 * Stand-in for the cocos2d-x engine's repackaged OkHttp Request, over the real okhttp3.Request. It is
 * the project's HTTP helper for WeChat's and QQ's https URLs: while http.proxyHost is set (the
 * routing setting), an https URL is sent as http, so it goes through the proxy to the stand-in server.
 */
public class Request {
    final okhttp3.Request delegate;

    Request(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    public static class Builder {
        private final okhttp3.Request.Builder delegate = new okhttp3.Request.Builder();

        public Builder url(String url) {
            if (System.getProperty("http.proxyHost") != null) {
                url = url.replaceFirst("^https:", "http:");
            }
            delegate.url(url);
            return this;
        }

        public Builder get() {
            delegate.get();
            return this;
        }

        public Request build() {
            return new Request(delegate.build());
        }
    }
}
