/*
 * Tests WXEntryActivity by building the start intent the WeChat app would send it. What the game
 * is told is read from Cocos2dxJavascriptJavaBridge.scripts. Share responses and the login flow
 * are covered: an auth code is traded for a token and a profile at WechatEndpoints, and success,
 * cancel or error comes back as a JavaScript call. Before each test the server is started, the
 * script list is cleared, AppActivity is created and GameLoginManager gets an API made with the
 * test app id.
 */
package com.pellerex.gamename.m4399.wxapi;

import static cn.m4399.operate.RechargeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.caltetra.login.GameLoginManager;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInServer.Request;
import standin.WechatEndpoints;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * This is the bridge's static list itself, so setUp clears it; otherwise it would still hold
     * the calls from the previous test.
     */
    private final List<String> told = Cocos2dxJavascriptJavaBridge.scripts;

    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        told.clear();
        Robolectric.buildActivity(AppActivity.class).create();
        // The API is created with the same app id that answer writes into the message content.
        GameLoginManager.getInstance().api = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "WECHAT_APP_ID", true);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Starts the entry as the WeChat app does: the response's bundle, WeChat's token and the message checksum. */
    public static WXEntryActivity answer(BaseResp resp) {
        Bundle extras = new Bundle();
        // The response writes its fields into this bundle, which becomes the intent's extras.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=WECHAT_APP_ID";
        // The checksum extra is computed from the same content, SDK version and package as the
        // other message extras. Changing one of them means changing both places.
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    /** The user JSON of a call such as wxLoginSuccess('…'), checked to stay inside its single-quoted JS string. */
    public static JSONObject userTold(String function, String script) throws Exception {
        // script is the assertion message, so a mismatch prints the whole call.
        assertTrue(script, script.startsWith(function + "('") && script.endsWith("')"));
        String literal = script.substring(function.length() + 2, script.length() - 2);
        // Removing every backslash pair first leaves only unescaped single quotes, and any one of
        // them would end the JS string early. For {"a":"it\'s"}, the \' pair goes and no quote
        // remains.
        assertEquals(-1, literal.replaceAll("\\\\.", "").indexOf('\''));
        // Dropping each escaping backslash gives {"a":"it's"} in that example, which is then
        // parsed as JSON.
        return new JSONObject(literal.replaceAll("\\\\(.)", "$1"));
    }

    @Test
    public void shareAnsweredOkTellsTheGameShareSuccessAndFinishes() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity activity = answer(resp);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one call is expected, so no login script may accompany a share.
        assertEquals(Arrays.asList("shareSuccess()"), told);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authCodeFetchesTokenThenProfileAndTellsTheGameTheUserEscaped() throws Exception {
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", "O'Neil \\o/");
        profile.put("headimgurl", "http://wx.example/head/1");
        profile.put("sex", 1);
        WechatEndpoints.accounts.put("wx-openid-1", profile);
        WechatEndpoints.codes.put("wx-code-1", "wx-openid-1");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        final WXEntryActivity activity = answer(resp);
        await(() -> !told.isEmpty() && activity.isFinishing());

        // The token exchange is picked out by its code parameter. The profile request shows only
        // through the user data the game receives.
        Request token = WechatEndpoints.received.stream().filter(r -> "wx-code-1".equals(r.param("code"))).findFirst().get();
        assertEquals("api.weixin.qq.com", token.host);
        assertEquals("authorization_code", token.param("grant_type"));
        JSONObject user = userTold("wxLoginSuccess", told.get(0));
        // The quote and backslash in the nickname survive the escaping round trip. sex arrives as
        // the string "1" although the profile stored the number 1.
        assertEquals("O'Neil \\o/", user.getString("username"));
        assertEquals("wx-openid-1", user.getString("openid"));
        assertEquals("http://wx.example/head/1", user.getString("avatar"));
        assertEquals("1", user.getString("sex"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRejectedCodeOrAnUnknownProfileTellsWxLoginError() throws Exception {
        WechatEndpoints.codes.put("wx-code-2", "wx-openid-2");
        // wx-code-unknown is not among the codes, so the token step fails. wx-code-2 maps to an
        // openid that has no account, so the profile step fails.
        for (String code : new String[] {"wx-code-unknown", "wx-code-2"}) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = code;
            final WXEntryActivity activity = answer(resp);
            await(() -> activity.isFinishing());
        }
        await(() -> told.size() == 2);
        assertEquals(Arrays.asList("wxLoginError()", "wxLoginError()"), told);
        // A failed token step must not lead to a profile request whose access_token is the string
        // null.
        assertTrue(WechatEndpoints.received.stream().noneMatch(r -> "null".equals(r.param("access_token"))));
    }

    @Test
    public void cancelTellsWxLoginCancelDeniedTellsWxLoginErrorAndEveryOtherCodeOnlyFinishes() {
        // The expected list holds only two calls, so the failed send finishes the activity without
        // telling the game anything.
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED};
        for (int code : codes) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = code;
            WXEntryActivity activity = answer(resp);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
        assertEquals(Arrays.asList("wxLoginCancel()", "wxLoginError()"), told);
    }
}
