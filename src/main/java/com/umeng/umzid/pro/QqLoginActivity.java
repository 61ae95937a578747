/*
 * Receives the result of a QQ login through the Tencent listener callbacks and passes it on to the
 * game. Cancel, error and warning each post a task to the GL thread of the app held by the shared
 * GameLoginManager. A completed login reads the access token and openid from the response JSON,
 * then asks the QQ graph API for the user's profile in the background. The reply goes to
 * QqUserInfoCallback, along with this activity and the openid.
 */
package com.umeng.umzid.pro;

import android.app.Activity;

import com.caltetra.login.GameLoginManager;

import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq登录回调页面
 *
 */
public class QqLoginActivity extends Activity implements com.tencent.tauth.IUiListener {
    public GameLoginManager loginManager;

    public QqLoginActivity() {
        super();
        // The login manager singleton is fetched once at construction, and every callback uses its
        // app for logging and thread posting.
        loginManager = GameLoginManager.getInstance();
    }

    @Override
    public void onCancel() {
        // 取消登陆
        loginManager.app.log("取消登录");
        loginManager.app.runOnGLThread(new QqLoginCancelTask(this));
    }

    @Override
    public void onComplete(Object response) {
        // 登陆成功
        loginManager.app.log("登陆成功");
        String openid = null;
        String token = null;
        String responseStr = response.toString();
        // If the response is not JSON or lacks either key, the exception is only printed.
        // fetchUserInfo is still called with whatever was read before it, so either value may be
        // null.
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            token = jsonObject.getString("access_token");
            openid = jsonObject.getString("openid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fetchUserInfo(token, openid);
    }

    /**
     * 登录成功后，获得用户信息
     *
     * @param token
     * @param openId
     */
    private void fetchUserInfo(String token, String openId) {
        // 登录成功, 获取用户信息
        loginManager.app.log("openid:" + openId);
        String url = "https://graph.qq.com/user/get_user_info?" +
                "access_token=" + token +
                "&oauth_consumer_key=YOUR_QQ_APP_ID" +
                "&openid=" + openId;
        OkHttpClient client = new OkHttpClient();
        // enqueue sends the request off the calling thread and returns at once, so the profile
        // arrives later, in the callback.
        Request request = new Request.Builder().url(url).get().build();
        //回调用户返回
        client.newCall(request).enqueue(new QqUserInfoCallback(this, openId));
    }

    @Override
    public void onError(com.tencent.tauth.UiError tencentOpenEntity) {
        //登陆出错
        loginManager.app.runOnGLThread(new QqLoginErrorTask(this));
    }

    @Override
    public void onWarning(int code) {
        loginManager.app.runOnGLThread(new QqLoginWarningTask(this));
    }

}
