/*
 * onCreate stores the running activity and its adapter in static fields. The game's static calls
 * then forward to the adapter, passing this activity as the first argument where the adapter takes
 * one. onCreate fills both fields before the adapter's initSdk and onCreate run. Activity results
 * and destroy are passed to the adapter after the superclass has handled them.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.caltetra.login.GameLoginManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: the cocos shell that the WeChat entry and the QQ listeners reach
 * through GameLoginManager.app. It starts the build flavour's adapter, hands on activity results
 * and destroy, and offers the game (jsb.reflection) its static calls, in the adapter's parameter order.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * The name given to FlavorAdapter's factory to choose which adapter is built.
     */
    private static final String FLAVOR = "m4399";
    /**
     * Set in onCreate; the static game calls hand this to the adapter as the activity.
     */
    private static AppActivity app;
    private static FlavorAdapter flavorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        // Set before the adapter starts, so callbacks that reach GameLoginManager.app during the
        // adapter's init find this activity.
        GameLoginManager.getInstance().app = this;
        flavorAdapter = FlavorAdapter.createFlavorAdapterByFlavorName(FLAVOR);
        if (flavorAdapter != null) {
            // initSdk runs before the adapter's onCreate, and both receive this activity.
            flavorAdapter.initSdk(this);
            flavorAdapter.onCreate(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only after the superclass has seen the result.
        flavorAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flavorAdapter.onDestroy();
    }

    /**
     * Logs at debug level under the tag AppActivity; QqUserInfoCallback sends its answers and
     * errors here.
     */
    public void log(String msg) {
        Log.d("AppActivity", msg);
    }

    public static void login(String src) {
        // Static so the game can call it through reflection; src is passed to the adapter
        // unchanged.
        flavorAdapter.login(app, src);
    }

    public static boolean isLogin() {
        return flavorAdapter.isLogin();
    }

    public static void logout() {
        flavorAdapter.logout();
    }

    /**
     * amount stays a String here, so the adapter gets exactly the text the game sent.
     */
    public static void pay(String productId, String amount, String title, String description) {
        flavorAdapter.pay(app, productId, amount, title, description);
    }

    public static void shareWXUrl(String url, String text, String title, int type) {
        flavorAdapter.shareWXUrl(app, url, text, title, type);
    }

    public static void shareQQUrl(String url, String text, String title, int type) {
        flavorAdapter.shareQQUrl(app, url, text, title, type);
    }

    public static void onClickShareWX(String path, String title, String content, int type) {
        flavorAdapter.onClickShareWX(app, path, title, content, type);
    }

    public static void onClickQQShare(String path, String title, int type) {
        flavorAdapter.onClickQQShare(app, path, title, type);
    }
}
