/*
 * Calls the QQ login and share listeners directly and checks what the game's JavaScript side is
 * told through Cocos2dxJavascriptJavaBridge.scripts. A successful login makes the listener ask
 * graph.qq.com for the user's info; StandInServer answers with the profile seeded in
 * WechatEndpoints, and the user reaches the game with quotes and backslashes intact. A rejected
 * token, a cancel, an error and a warning each produce their own call, and a share completion
 * produces shareSuccess.
 */
package com.umeng.umzid.pro;

import static cn.m4399.operate.RechargeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pellerex.gamename.m4399.wxapi.WXEntryActivityTest;
import com.tencent.tauth.UiError;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.StandInServer.Request;
import standin.WechatEndpoints;

@RunWith(RobolectricTestRunner.class)
public class QqListenersTest {
    /**
     * Static list shared with the bridge; it is cleared before each test, so its entries appear in
     * the order the game was told them.
     */
    private final List<String> told = Cocos2dxJavascriptJavaBridge.scripts;

    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        told.clear();
        // Each test runs with AppActivity already created, as it is when the game starts.
        Robolectric.buildActivity(AppActivity.class).create();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void loginCompleteFetchesUserInfoAndTellsTheGameTheUserEscaped() throws Exception {
        Map<String, Object> profile = new HashMap<>();
        // The nickname holds an apostrophe and a backslash, so quoting that breaks when the user
        // is passed to the game as script text fails the later comparison.
        profile.put("nickname", "Li'l \\Lei");
        profile.put("gender", "男");
        profile.put("figureurl_qq_2", "http://qq.example/head/2");
        WechatEndpoints.accounts.put("qq-openid-1", profile);
        WechatEndpoints.tokens.put("qq-token-1", "qq-openid-1");

        new QqLoginActivity().onComplete(new JSONObject("{\"ret\":0,\"access_token\":\"qq-token-1\",\"openid\":\"qq-openid-1\"}"));
        // The user-info lookup finishes asynchronously, so the test polls until the game has been
        // told something.
        await(() -> !told.isEmpty());

        // Picks the request that carried this access token, because the server's log may hold
        // other requests.
        Request asked = WechatEndpoints.received.stream().filter(r -> "qq-token-1".equals(r.param("access_token"))).findFirst().get();
        assertEquals("graph.qq.com", asked.host);
        assertEquals("/user/get_user_info", asked.path);
        JSONObject user = WXEntryActivityTest.userTold("qqLoginSuccess", told.get(0));
        assertEquals("Li'l \\Lei", user.getString("username"));
        assertEquals("qq-openid-1", user.getString("openid"));
        assertEquals("http://qq.example/head/2", user.getString("avatar"));
        assertEquals("男", user.getString("sex"));
    }

    @Test
    public void rejectedTokenCancelErrorAndWarningEachTellTheGame() throws Exception {
        QqLoginActivity listener = new QqLoginActivity();
        // No token entry exists for qq-token-unknown, so the lookup is rejected and the first
        // script the game gets is qqLoginError.
        listener.onComplete(new JSONObject("{\"access_token\":\"qq-token-unknown\",\"openid\":\"qq-openid-1\"}"));
        await(() -> !told.isEmpty());
        listener.onCancel();
        listener.onError(new UiError());
        listener.onWarning(-19);
        // Idling the main looper runs the scripts queued by cancel, error and warning, which land
        // after the rejected login's error in call order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("qqLoginError()", "qqLoginCancel()", "qqLoginError()", "qqLoginWarning()"), told);
    }

    @Test
    public void shareCompleteTellsTheGameShareSuccessAndCancelTellsNothing() throws Exception {
        new QqShareListener().onComplete(new JSONObject("{\"ret\":0}"));
        // Cancel on the share listener adds nothing, so the list holds only the success.
        new QqShareListener().onCancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("shareSuccess()"), told);
    }
}
