package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cocos2d-x engine's JavaScript bridge: there is no JS engine, so evalString logs
 * each script and keeps it, in order, in {@link #scripts}, where a test or the start command reads
 * what the game was told.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> scripts = new CopyOnWriteArrayList<String>();

    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
        scripts.add(script);
    }
}
