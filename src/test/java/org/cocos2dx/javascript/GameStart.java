/*
 * Runs one whole game session under Robolectric and prints it: sign-in, pay, shares without and
 * then with WeChat and QQ, logout and a second pay. call prints the scripts the game was told
 * during each step. The steps share one AppActivityTest and its growing told list, and must keep
 * this order, since later steps rely on the sign-in, installed apps and logout of earlier ones.
 */
package org.cocos2dx.javascript;

import static cn.m4399.operate.RechargeTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pellerex.gamename.m4399.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README "Start"): AppActivity launched under Robolectric with the stand-in
 * server, the game's calls made in turn, and each script the game was told printed. Surefire's
 * default includes don't match its name, so only `-Dtest=GameStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * Holds the activity, its controller and the told list that every step reads.
     */
    private final AppActivityTest game = new AppActivityTest();

    @Test
    public void start() throws Exception {
        game.startGame();
        System.out.println("AppActivity started (flavour m4399, SDK initialised, WeChat and QQ handles made)");
        call("AppActivity.login(\"\") and the SDK's Unicom login screen", game::signIn);
        System.out.println("AppActivity.isLogin() = " + AppActivity.isLogin());
        call("AppActivity.pay(\"gem60\", \"6\", \"60钻石\", \"sixty gems\") and the web pay", () -> {
            AppActivity.pay("gem60", "6", "60钻石", "sixty gems");
            game.payOnWebPage();
        });
        call("AppActivity.shareWXUrl(...) without WeChat", () -> AppActivity.shareWXUrl("https://game.example/invite", "Come and play", "", 2));
        call("AppActivity.onClickQQShare(...) without QQ", () -> AppActivity.onClickQQShare("", "", 0));
        // The shares before this line run with neither app installed; the ones after find both.
        AppActivityTest.installWechatAndQq();
        call("AppActivity.onClickShareWX(...) with WeChat, and WeChat's answer", () -> {
            AppActivity.onClickShareWX("", "", "", 2);
            // WeChat's answer is fed back only once the share has started an activity.
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            WXEntryActivityTest.answer(resp);
        });
        call("AppActivity.shareQQUrl(...) with QQ, and QQ's answer", () -> {
            AppActivity.shareQQUrl("https://game.example/invite", "Come and play", "", 0);
            Intent sent;
            // Other activities may be started for a result first, so they are taken in turn until
            // one is addressed to QQ's package.
            do {
                sent = await(() -> shadowOf(game.game).getNextStartedActivityForResult()).intent;
            } while (!"com.tencent.mobileqq".equals(sent.getPackage()));
            // An OK result carrying ret 0 under key_response plays QQ's success back to the
            // activity.
            shadowOf(game.game).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        });
        call("AppActivity.logout()", AppActivity::logout);
        call("AppActivity.pay(...) signed out: 606, signed in again (kept refresh token), paid again", () -> {
            AppActivity.pay("gem60", "6", "60钻石", "sixty gems");
            game.payOnWebPage();
        });
        game.controller.pause().stop().destroy();
        System.out.println("AppActivity destroyed");
        game.stopGame();
    }

    /**
     * Unlike Runnable, lets a step throw checked exceptions.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Makes the call, waits for the game to be told something, and prints what it was told. */
    private void call(String call, Step step) throws Exception {
        // Counting from here keeps each step to printing only its own scripts.
        int before = game.told.size();
        System.out.println("> " + call);
        step.run();
        // A step that tells the game nothing leaves this await waiting.
        await(() -> game.told.size() > before);
        for (String script : game.told.subList(before, game.told.size())) {
            System.out.println("    the game is told: " + script);
        }
    }
}
