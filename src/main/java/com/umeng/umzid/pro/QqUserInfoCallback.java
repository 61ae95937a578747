/*
 * Handles okhttp's answer to QQ's get_user_info request. The body is logged and parsed with
 * org.json, and exactly one Runnable comes out of it, posted to the GL thread through the login
 * manager's app. A success builds a fastjson string of four fields. A nonzero ret, a missing field
 * or bad JSON all land in the JSONException handler and become QqLoginErrorTask, the same task a
 * network failure posts.
 */
package com.umeng.umzid.pro;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ's user info for the signed-in openid: tells the game qqLoginSuccess('{username, openid, avatar,
 * sex}') (QQ's nickname, figureurl_qq_2 and gender), or qqLoginError() when QQ answers with an error
 * or cannot be reached.
 */
class QqUserInfoCallback implements Callback {
    final QqLoginActivity activity;
    /**
     * The openid from QQ's login is passed on to the game as given; the get_user_info answer is
     * never read for it.
     */
    final String openId;

    QqUserInfoCallback(QqLoginActivity qqLoginActivity, String openId) {
        activity = qqLoginActivity;
        this.openId = openId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.loginManager.app.log(e.toString());
        activity.loginManager.app.runOnGLThread(new QqLoginErrorTask(activity));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body before any parsing, so a read failure throws IOException
        // out of onResponse and no task is posted.
        final String jsonData = response.body().string();
        activity.loginManager.app.log("get_user_info: " + jsonData);
        Runnable result;
        try {
            JSONObject obj = new JSONObject(jsonData);
            if (obj.getInt("ret") != 0) {
                // Rethrowing QQ's nonzero ret as a JSONException sends it down the same error path
                // as malformed JSON.
                throw new JSONException(obj.optString("msg"));
            }
            Map<String, String> userInfoMap = new HashMap<String, String>();
            userInfoMap.put("username", obj.getString("nickname"));
            userInfoMap.put("openid", openId);
            userInfoMap.put("avatar", obj.getString("figureurl_qq_2"));
            userInfoMap.put("sex", obj.getString("gender"));
            final String json = JSON.toJSONString(userInfoMap);
            result = new Runnable() {
                public void run() {
                    // Backslashes are escaped before quotes, so the backslashes added for quotes
                    // are not doubled. For example, a nickname it's becomes it\'s inside the
                    // single-quoted JS literal.
                    Cocos2dxJavascriptJavaBridge.evalString("qqLoginSuccess('" + json.replace("\\", "\\\\").replace("'", "\\'") + "')");
                }
            };
        } catch (JSONException e) {
            activity.loginManager.app.log(e.toString());
            result = new QqLoginErrorTask(activity);
        }
        // Posted once per parsed response, whether it holds the success call or the error task.
        activity.loginManager.app.runOnGLThread(result);
    }
}
