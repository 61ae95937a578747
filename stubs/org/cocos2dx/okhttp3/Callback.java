package org.cocos2dx.okhttp3;

import java.io.IOException;

/** Stand-in for the cocos2d-x engine's repackaged OkHttp Callback (same methods as okhttp3.Callback). */
public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
