package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import com.caltetra.login.GameLoginManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: the cocos shell that the WeChat entry and the QQ listeners reach
 * through GameLoginManager.app.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameLoginManager.getInstance().app = this;
    }

    public void log(String msg) {
        Log.d("AppActivity", msg);
    }
}
