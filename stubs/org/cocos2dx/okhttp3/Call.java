/*
 * Only enqueue exists here; OkHttp's Call also offers execute, cancel and request.
 */
package org.cocos2dx.okhttp3;

import java.io.IOException;

/** Stand-in for the cocos2d-x engine's repackaged OkHttp Call: enqueues the real okhttp3.Call. */
public class Call {
    private final okhttp3.Call delegate;

    Call(okhttp3.Call delegate) {
        this.delegate = delegate;
    }

    public void enqueue(final Callback callback) {
        delegate.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                callback.onResponse(Call.this, new Response(response));
            }
        });
    }
}
