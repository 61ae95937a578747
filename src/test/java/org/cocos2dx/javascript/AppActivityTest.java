/*
 * Drives the game's AppActivity under Robolectric, with StandInServer answering the SDK's entry,
 * login and recharge calls. startGame seeds a game with id 9 and one account behind a phone
 * number, starts the activity, and waits until the SDK has loaded the game info. Helpers pass the
 * SDK's login screen, pay on the web page, or install WeChat and QQ packages. Each test calls
 * AppActivity's static methods as the game would, then checks the scripts sent back through
 * Cocos2dxJavascriptJavaBridge and the state of the SDK and GameLoginManager. stopGame resets the
 * static endpoint maps and the phone number.
 */
package org.cocos2dx.javascript;

import static cn.m4399.operate.RechargeTestSupport.await;
import static cn.m4399.operate.RechargeTestSupport.fragment;
import static cn.m4399.operate.RechargeTestSupport.nextPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.RechargeOrderManager;
import cn.m4399.operate.RechargeTestSupport;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.account.onekey.wo.WoLoginActivity;
import cn.m4399.operate.deprecated.CommonActivity;

import com.caltetra.login.GameLoginManager;
import com.pellerex.gamename.m4399.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.umzid.pro.UnicomSdk;
import com.umeng.umzid.pro.QqLoginActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.EntryEndpoints;
import standin.LoginEndpoints;
import standin.RechargeEndpoints;
import standin.StandInServer;

/** The game's start and each call it makes, from AppActivity's static calls to what the game is told. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The number UnicomSdk reports, and the key under which LoginEndpoints holds the single
     * account.
     */
    public static final String PHONE = "13012345678";
    /**
     * The static list the bridge appends to, so its order is the order in which the game was told
     * things.
     */
    public final List<String> told = Cocos2dxJavascriptJavaBridge.scripts;
    public ActivityController<AppActivity> controller;
    public AppActivity game;

    /** The stand-in server, a Unicom SIM whose number has one account (alice, 1001), and the game started. */
    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        RechargeEndpoints.reset();
        // Game id 9 and union id union-9 for the game key; the payment test later expects union-9
        // on the order the server receives.
        EntryEndpoints.games.put("M4399_GAME_KEY", new com.alibaba.fastjson.JSONObject().fluentPut("game_id", 9).fluentPut("union_id", "union-9"));
        LoginEndpoints.labels.put("sdk_third_login_swith", "1");
        Map<String, Object> account = new HashMap<>();
        account.put("uid", "1001");
        account.put("username", "alice");
        LoginEndpoints.accounts.put(PHONE, Collections.singletonList(account));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator("46001");
        UnicomSdk.phoneNumber = PHONE;
        GameLoginManager manager = GameLoginManager.getInstance();
        // Clears handles left by an earlier test, so the start-up assertions prove that this
        // activity's creation made them.
        manager.api = null;
        manager.mTencent = null;
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        // Game info loads asynchronously, so the wait ensures the SDK is ready. The list is then
        // cleared so that scripts from start-up are not counted by any test.
        await(() -> SdkContext.getInstance().getGameInfo().gameId == 9);
        told.clear();
    }

    @After
    public void stopGame() {
        new RechargeTestSupport().stop();
        LoginEndpoints.accounts.clear();
        LoginEndpoints.labels.clear();
        UnicomSdk.phoneNumber = null;
    }

    /** The game's login, through the SDK's screen, until the game is told. */
    public void signIn() throws Exception {
        AppActivity.login("");
        passLoginScreen();
        await(() -> !told.isEmpty());
    }

    /** The SDK's Unicom login screen that the game's activity opened: the privacy terms ticked, login. */
    public void passLoginScreen() throws Exception {
        // Robolectric does not launch started activities itself, so the login screen is built from
        // the intent the game activity started.
        WoLoginActivity screen = Robolectric.buildActivity(WoLoginActivity.class, await(() -> shadowOf(game).getNextStartedActivity())).setup().get();
        ((CheckBox) screen.findViewById(ResourceUtils.id("ct_auth_privacy_checkbox"))).setChecked(true);
        screen.findViewById(ResourceUtils.id("ct_account_login_btn")).performClick();
    }

    /** The pay chooser that the game's activity opened: Alipay chosen, paid on its web page. */
    public void payOnWebPage() throws Exception {
        // Counts the scripts already told, so the wait below ends only on a new one.
        int before = told.size();
        CommonActivity chooser = nextPage(game);
        ListView list = chooser.findViewById(ResourceUtils.id("channel_lv"));
        // The channel list is filled asynchronously, so the click waits until it has an adapter.
        await(list::getAdapter);
        list.performItemClick(null, 1, 0);
        CommonActivity pay = nextPage(chooser);
        WebView page = await(() -> fragment(pay, "PayWebDialog")).getView().findViewById(ResourceUtils.id("pay_webview"));
        // Marks the SDK's only order as paid on the server first, then has the page report
        // starting the notify URL for that porder.
        String porder = RechargeOrderManager.getInstance().getAllOrders()[0].porder;
        RechargeEndpoints.markPaid(porder);
        RechargeTestSupport.pageStarted(page, "https://pay.sdk.example/sdk_pay_notify.php?ac=display&porder=" + porder);
        await(() -> {
            // Each poll advances the main looper by 100 ms, so that delayed main-thread work can
            // run before the list is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return told.size() > before;
        });
    }

    /** WeChat and QQ as installed apps (WeChat signed as its SDK checks, new enough for shared files). */
    public static void installWechatAndQq() throws Exception {
        // Reads the signature value from the WeChat SDK class through reflection and gives it to
        // the installed package.
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        for (PackageInfo app : Arrays.asList(wechat, qq)) {
            // Installing into the shadow package manager makes both packages visible to
            // installed-app checks.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
    }

    @Test
    public void startInitialisesTheSdkWithTheGameKeyAndMakesTheWechatAndQqHandles() {
        assertEquals("M4399_GAME_KEY", OperateCenter.getInstance().getConfig().getGameKey());
        assertSame(game, SdkContext.getInstance().getActivity());
        // Start-up must create both handles and register a QqLoginActivity as the QQ login
        // listener.
        assertTrue(GameLoginManager.getInstance().api != null && GameLoginManager.getInstance().mTencent != null);
        assertTrue(GameLoginManager.getInstance().loginListener instanceof QqLoginActivity);
    }

    @Test
    public void loginOnTheSdkScreenTellsTheGameTheUser() throws Exception {
        signIn();

        JSONObject user = WXEntryActivityTest.userTold("m4399LoginSuccess", told.get(0));
        assertEquals("alice", user.getString("username"));
        assertEquals("1001", user.getString("openid"));
        assertTrue(AppActivity.isLogin());
        assertEquals(4, GameLoginManager.getInstance().logintype);
    }

    @Test
    public void logoutTellsTheGameLogoutCallBack() throws Exception {
        signIn();
        // The logout script is queued on the main looper, so it appears only after idling, as the
        // second entry after the login success.
        AppActivity.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logoutCallBack()", told.get(1));
        assertFalse(AppActivity.isLogin());
    }

    @Test
    public void payTellsTheGameTheProductTheOrderNumberAndTheGameMoney() throws Exception {
        signIn();
        // Drops the login script, so the payment's script is at index 0.
        told.clear();

        AppActivity.pay("gem60", "6", "60钻石", "sixty gems");
        payOnWebPage();

        JSONObject paid = WXEntryActivityTest.userTold("paySuccess", told.get(0));
        assertEquals("2", paid.getString("payType"));
        assertEquals("gem60", paid.getString("productId"));
        assertEquals("60钻石", paid.getString("gameMoney"));
        RechargeEndpoints.Order order = RechargeEndpoints.orders.values().iterator().next();
        // The tradeNO told to the game must be the mark the SDK sent with the order, and pay_money
        // must be the price string 6 passed to pay.
        assertEquals(order.params.get("mark"), paid.getString("tradeNO"));
        assertEquals("6", order.params.get("pay_money"));
        assertEquals("union-9", order.params.get("game_union"));
    }

    @Test
    public void expiredLoginSignsInAgainAndPaysAgain() throws Exception {
        // Paying before any login makes the SDK show its login screen first; once that screen is
        // passed, the payment continues, and only paySuccess is told, with no separate login
        // script.
        AppActivity.pay("gem60", "6", "60钻石", "sixty gems");
        passLoginScreen();
        payOnWebPage();

        assertEquals(1, told.size());
        assertEquals("gem60", WXEntryActivityTest.userTold("paySuccess", told.get(0)).getString("productId"));
    }

    @Test
    public void refusedLoginTellsTheGameTheErrorAndAnExpiredPayFails() throws Exception {
        // With no phone number the login fails, and the game gets an m4399LoginError message.
        // Paying afterwards, still not logged in, must give the same message under payFail.
        UnicomSdk.phoneNumber = null;
        AppActivity.login("");
        await(() -> !told.isEmpty());
        AppActivity.pay("gem60", "6", "60钻石", "sixty gems");
        await(() -> told.size() > 1);

        assertTrue(told.get(0), told.get(0).startsWith("m4399LoginError('") && told.get(0).endsWith(" 登录失败')"));
        assertEquals(told.get(0).replace("m4399LoginError", "payFail"), told.get(1));
    }

    @Test
    public void sharesWithTheAppMissingTellTheGameItIsNotInstalled() throws Exception {
        // With neither app installed, each of the four share calls adds one script, and waiting
        // after each call keeps them in call order.
        AppActivity.shareWXUrl("https://game.example/invite", "Come and play", "", 2);
        await(() -> told.size() == 1);
        AppActivity.onClickShareWX("", "", "", 2);
        await(() -> told.size() == 2);
        AppActivity.shareQQUrl("https://game.example/invite", "Come and play", "", 0);
        await(() -> told.size() == 3);
        AppActivity.onClickQQShare("", "", 0);
        await(() -> told.size() == 4);

        assertEquals(Arrays.asList("shareUrlToastAndroid(\"未安装微信\")", "shareToastAndroid(\"未安装微信\")",
                "shareToastAndroid(\"未安装QQ\")", "shareToastAndroid(\"未安装QQ\")"), told);
    }

    @Test
    public void wechatShareGoesToWechatWithTheChosenScene() throws Exception {
        installWechatAndQq();
        // Scene 0 is expected to arrive in WeChat's request as WXSceneTimeline.
        AppActivity.shareWXUrl("https://game.example/invite", "Come and play", "", 0);
        // The WeChat request is started from the application, not from the game activity.
        Intent sent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("https://game.example/invite", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Come and play", sent.getStringExtra("_wxobject_title"));
    }

    @Test
    public void qqImageShareGoesToQqAndItsResultTellsTheGameShareSuccess() throws Exception {
        installWechatAndQq();
        AppActivity.onClickQQShare("", "", 0);
        // QQ is started for a result from the game activity, so its result can be fed back below.
        Intent sent = await(() -> shadowOf(game).getNextStartedActivityForResult()).intent;
        assertEquals(5, sent.getIntExtra("req_type", 0));
        assertEquals(2, sent.getIntExtra("cflag", 0));
        // The shared image is image.png in the game's files directory.
        assertEquals(game.getFilesDir().getPath() + "/image.png", sent.getStringExtra("imageLocalUrl"));

        // Returns a QQ result with ret 0 to the game activity, which must lead to shareSuccess and
        // a sharetype of 0.
        shadowOf(game).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("shareSuccess()"), told);
        assertEquals(0, GameLoginManager.getInstance().sharetype);
    }

    @Test
    public void destroyReleasesTheGamesActivityFromTheSdk() throws Exception {
        signIn();
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        // After login, at least one window is attached with the game activity as its context.
        assertTrue(windows.getViews().stream().anyMatch(view -> view.getContext() == game));

        // Goes through pause and stop before destroy, in the normal lifecycle order.
        controller.pause().stop().destroy();

        // Destroy must clear the SDK's activity reference and remove every window whose context is
        // the game.
        assertNull(SdkContext.getInstance().getActivity());
        assertFalse(windows.getViews().stream().anyMatch(view -> view.getContext() == game));
    }
}
