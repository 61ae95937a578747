package cn.m4399.operate.account;

import static cn.m4399.operate.TestSdk.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.TestSdk;
import cn.m4399.operate.User;
import cn.m4399.operate.UserState;
import cn.m4399.operate.account.onekey.wo.WoLoginActivity;

import com.umeng.umzid.pro.TelecomSdk;
import com.umeng.umzid.pro.UnicomSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.LoginEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    /**
     * The number the fake Unicom SDK reports; accounts registered under it are what the server
     * returns.
     */
    private static final String UNICOM_PHONE = "13012345678";
    /**
     * Every callback result in order; the helpers read only the first, so tests that log in twice
     * clear it between runs.
     */
    private final List<ActionResult<UserState>> results = new ArrayList<>();
    private final ActionCallback<UserState> callback = new ActionCallback<UserState>() {
        @Override
        public void onResult(ActionResult<UserState> result) {
            results.add(result);
        }
    };
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenterConfig config = new OperateCenterConfig();
        config.gameKey = "game-key";
        config.clientId = "client-1";
        // The init listener's callbacks do nothing; results come only through the callback passed
        // to AccountFlow.
        OperateCenter.getInstance().init(game, config, new OperateCenter.OnInitGloabListener() {
            @Override public void onInitFinished(boolean logined, User user) { }
            @Override public void onUserAccountLogout(boolean logined) { }
            @Override public void onSwitchUserAccountFinished(boolean logouted, User user) { }
        });
        // Puts a blank user state in place of any earlier sign-in; the login test below uses the
        // same call to drop a sign-in.
        SdkContext.getInstance().signIn(new UserState());
        StandInServer.start();
        LoginEndpoints.received.clear();
        LoginEndpoints.accounts.clear();
        // The label the flow reads through label-index; without it the login fails with code 1.
        LoginEndpoints.labels.put("sdk_third_login_swith", "1");
        // This operator leads to the Unicom screen; the tests switch to "46011" for the Telecom
        // auth page.
        sim("46001");
        UnicomSdk.phoneNumber = UNICOM_PHONE;
        TelecomSdk.phoneNumber = null;
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        LoginEndpoints.labels.clear();
        UnicomSdk.phoneNumber = null;
    }

    private static void sim(String operator) {
        // The flow picks its carrier from the SIM operator that Robolectric's shadow
        // TelephonyManager reports.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator(operator);
    }

    private static Map<String, Object> account(String phone, String uid, String username, boolean captcha) {
        Map<String, Object> account = new HashMap<>();
        account.put("uid", uid);
        account.put("username", username);
        account.put("nick", "nick-" + username);
        account.put("avatar", "https://m.api.example/openapiv2/avatar.html?uid=" + uid);
        // When true the server asks for a captcha before signing this account in.
        account.put("needs_captcha", captcha);
        List<Map<String, Object>> bound = LoginEndpoints.accounts.get(phone);
        // The first account for a phone creates its list; later ones are added to it in order,
        // which is the order the chooser shows them.
        if (bound == null) {
            LoginEndpoints.accounts.put(phone, bound = new ArrayList<>());
        }
        bound.add(account);
        return account;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        TestSdk.await(done);
        // TestSdk.await does not fail on a timeout, so the condition is checked again to make a
        // timeout fail here.
        assertTrue(done.getAsBoolean());
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.id(id));
    }

    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtils.id(id));
    }

    /** Waits for the Unicom screen that the flow opens over the game, and opens it. */
    private WoLoginActivity unicomScreen() throws InterruptedException {
        // Peeks first so the wait does not use up the intent; the next line then takes it.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(WoLoginActivity.class, intent).setup().get();
    }

    private WoLoginActivity tickAndLogin() throws InterruptedException {
        WoLoginActivity screen = unicomScreen();
        ((CheckBox) view(screen, "ct_auth_privacy_checkbox")).setChecked(true);
        view(screen, "ct_account_login_btn").performClick();
        return screen;
    }

    private UserState signedIn() throws InterruptedException {
        await(() -> !results.isEmpty());
        ActionResult<UserState> result = results.get(0);
        assertTrue(result.getMessage(), result.isSuccess());
        assertTrue(OperateCenter.getInstance().isLogin());
        // The SDK should now hold the same state that the callback returned.
        assertEquals(result.getData().state, SdkContext.getInstance().userState().state);
        return result.getData();
    }

    private ActionResult<UserState> failed() throws InterruptedException {
        await(() -> !results.isEmpty());
        assertFalse(results.get(0).isSuccess());
        assertFalse(OperateCenter.getInstance().isLogin());
        return results.get(0);
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (StandInServer.Request request : LoginEndpoints.received) {
            paths.add(request.path);
        }
        return paths;
    }

    @Test
    public void unicomLoginConfirmsThePrivacyTermsThenSignsTheAccountIn() throws Exception {
        account(UNICOM_PHONE, "1001", "alice", false);

        AccountFlow.loginExplicitly(game, 20, callback);
        WoLoginActivity screen = unicomScreen();
        // The screen masks the number, keeping the first three and last four digits: 13012345678
        // shows as 130****5678.
        assertEquals("130****5678", ((TextView) view(screen, "ct_account_insensitive_phone")).getText().toString());
        view(screen, "ct_account_login_btn").performClick();
        // The box was not ticked, so the click opens a dialog whose confirm button lets the login
        // go on.
        view(ShadowDialog.getLatestDialog(), "ct_account_dialog_confirm").performClick();

        UserState user = signedIn();
        assertEquals("1001", user.uid);
        assertEquals("alice", user.name);
        assertTrue(screen.isFinishing());
        // Exactly three calls in this order: the label, the one-key exchange, then the fetch of
        // the account info.
        assertEquals(Arrays.asList("/openapiv2/label-index.html", "/openapiv2/oauth-onekey.html",
                "/openapiv2/oauth-getinfobyrefresh.html"), paths());
        assertEquals("sdk_third_login_swith", LoginEndpoints.received.get(0).param("key"));
        // The one-key call carries the client id from the config.
        assertEquals("client-1", LoginEndpoints.received.get(1).param("clientId"));
    }

    @Test
    public void telecomLoginSignsInThroughTheAuthPage() throws Exception {
        sim("46011");
        TelecomSdk.phoneNumber = "18912345678";
        account("18912345678", "2001", "carol", false);

        AccountFlow.login(game, 10, callback);
        // On this carrier the auth page is a dialog, not an activity, so the test waits for it to
        // show.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals("189****5678", ((TextView) view(page, "ct_account_insensitive_phone")).getText().toString());
        // No privacy confirmation is needed here before the sign-in goes on.
        view(page, "ct_account_login_btn").performClick();

        assertEquals("carol", signedIn().name);
        assertFalse(page.isShowing());
        // The second request, after the label, carries the auth code from the Telecom page.
        assertTrue(LoginEndpoints.received.get(1).params.containsKey("authCode"));
    }

    @Test
    public void backOnTheScreenEndsAsTheUsersCancel() throws Exception {
        AccountFlow.loginExplicitly(game, 20, callback);
        WoLoginActivity screen = unicomScreen();
        // Back on the Unicom screen cancels before any server login call is made.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        ActionResult<UserState> result = failed();
        // A cancel on the screen ends with code 22 and the Unicom cancel text; closing the chooser
        // later ends with 18.
        assertEquals(22, result.getCode());
        assertEquals(string("unicom_message_80200"), result.getMessage());
        assertTrue(screen.isFinishing());
        assertFalse(paths().contains("/openapiv2/oauth-onekey.html"));
    }

    @Test
    public void aPhoneWithoutAccountsIsRefusedWithTheServersMessage() throws Exception {
        AccountFlow.loginExplicitly(game, 20, callback);
        // No account is registered for the number, so the server has none to return.
        tickAndLogin();

        ActionResult<UserState> result = failed();
        assertEquals(22, result.getCode());
        // Code 22 again, but with the message the server sent rather than one from resources.
        assertEquals("该手机号未绑定账号", result.getMessage());
    }

    @Test
    public void severalAccountsAreListedAndTheChosenOneSignsIn() throws Exception {
        account(UNICOM_PHONE, "1001", "alice", false);
        account(UNICOM_PHONE, "1002", "bob", false);

        AccountFlow.loginExplicitly(game, 20, callback);
        tickAndLogin();
        // Two accounts under one number open the chooser dialog instead of signing in straight
        // away.
        await(() -> ShadowDialog.getLatestDialog() instanceof AccountChooserDialog);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = (ListView) view(chooser, "m4399_ope_id_lv");
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("nick-alice", ((TextView) first.findViewById(ResourceUtils.id("m4399_ope_id_tv_title"))).getText().toString());
        // Only the first row shows the "latest" label; the second keeps its space but hides it.
        assertEquals(View.VISIBLE, first.findViewById(ResourceUtils.id("m4399_ope_id_tv_latest_label")).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(ResourceUtils.id("m4399_ope_id_tv_latest_label")).getVisibility());
        ImageView avatar = second.findViewById(ResourceUtils.id("m4399_ope_id_img_avatar"));
        // The avatar load is waited out before the click, so it is done before the dialog closes.
        await(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable);

        // Picking the second row signs in bob and closes the chooser.
        second.findViewById(ResourceUtils.id("m4399_ope_id_tv_login")).performClick();

        assertEquals("bob", signedIn().name);
        assertFalse(chooser.isShowing());
    }

    @Test
    public void closingTheChooserCancels() throws Exception {
        account(UNICOM_PHONE, "1001", "alice", false);
        account(UNICOM_PHONE, "1002", "bob", false);

        AccountFlow.loginExplicitly(game, 20, callback);
        tickAndLogin();
        await(() -> ShadowDialog.getLatestDialog() instanceof AccountChooserDialog);
        view(ShadowDialog.getLatestDialog(), "m4399_ope_id_iv_close").performClick();

        ActionResult<UserState> result = failed();
        // Closing the chooser counts as the user's cancel, code 18.
        assertEquals(18, result.getCode());
        assertEquals(string("m4399_ope_login_failed_user_cancelled"), result.getMessage());
    }

    @Test
    public void anAccountThatNeedsACaptchaSignsInOnceTheCaptchaIsRead() throws Exception {
        account(UNICOM_PHONE, "1003", "dave", true);

        AccountFlow.loginExplicitly(game, 20, callback);
        tickAndLogin();
        await(() -> !LoginEndpoints.captchas.isEmpty() && ShadowDialog.getLatestDialog() != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) view(captcha, "m4399_ope_id_edt_captcha")).setText(LoginEndpoints.captchas.values().iterator().next());
        view(captcha, "m4399_id_tv_positive").performClick();

        assertEquals("dave", signedIn().name);
        // The info fetch is made twice, the captcha being read between the calls.
        assertEquals(2, Collections.frequency(paths(), "/openapiv2/oauth-getinfobyrefresh.html"));
    }

    @Test
    public void loginSignsInAgainWithTheKeptRefreshTokenWithoutTheScreen() throws Exception {
        account(UNICOM_PHONE, "1001", "alice", false);
        AccountFlow.loginExplicitly(game, 20, callback);
        tickAndLogin();
        String firstState = signedIn().state;
        // Drops the first sign-in so the next login has to sign in again.
        SdkContext.getInstance().signIn(new UserState());
        results.clear();
        LoginEndpoints.received.clear();

        // A plain login, not loginExplicitly, with a refresh token kept from the first sign-in.
        AccountFlow.login(game, 10, callback);

        assertEquals("alice", signedIn().name);
        // The new sign-in gives a state other than the first one.
        assertFalse(firstState.equals(SdkContext.getInstance().userState().state));
        // unicomScreen already took the first intent, so null here means no new screen was
        // started.
        assertNull(shadowOf(game).getNextStartedActivity());
        // Only the info call is made: no label check and no one-key exchange.
        assertEquals(Arrays.asList("/openapiv2/oauth-getinfobyrefresh.html"), paths());
    }

    @Test
    public void withoutTheSwitchOrACarrierWithOneKeyLoginTheLoginFails() throws Exception {
        LoginEndpoints.labels.clear();
        AccountFlow.loginExplicitly(game, 20, callback);
        // With no switch label the flow fails with code 1.
        assertEquals(1, failed().getCode());

        results.clear();
        LoginEndpoints.labels.put("sdk_third_login_swith", "1");
        // An operator with no one-key login in these tests; with the switch back on, the flow
        // fails with 80103 and the not-initialised message.
        sim("46000");
        AccountFlow.loginExplicitly(game, 20, callback);
        ActionResult<UserState> result = failed();
        assertEquals(80103, result.getCode());
        assertEquals(string("m4399_login_error_not_inited"), result.getMessage());
        // The failure comes before any login screen is started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
