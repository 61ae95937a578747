/*
 * Tests the static OperateEntry calls that sit on top of an initialised SDK: login, phone binding,
 * forum and box pages, upgrades, complaints, name authentication and quitting. setUp resets the
 * game record, starts the test server, initialises the SDK for a live activity and clears
 * EntryEndpoints, whose maps hold what the server returns and what it receives. box registers an
 * activity under the box package so that intents for it resolve. started pops the next intent the
 * game activity launched, and prompt reads the text of a showing ConfirmDialog. Results from
 * listeners are written into heard as text.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.extension.index.ReportViolationDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import standin.BindEndpoints;
import standin.EntryEndpoints;
import standin.LoginEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OperateEntryTest {
    /**
     * Package that box registers components under and that launched intents are expected to
     * target.
     */
    private static final String BOX = "com.m4399.gamecenter";
    private final List<String> heard = new ArrayList<>();
    private Activity game;
    private Activity dead;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        dead = Robolectric.buildActivity(Activity.class).setup().destroy().get();
        GameInfo info = SdkContext.getInstance().getGameInfo();
        // The game record is shared and survives between tests, so the forum fields are reset
        // before init runs again.
        info.gameId = 0;
        info.hasForum = false;
        info.forumId = null;
        TestSdk.startServer();
        // Reuses the init helper from FloatingViewTest so every test starts signed out but
        // initialised with game-key.
        FloatingViewTest.initSdk(game);
        EntryEndpoints.clear();
    }

    @After
    public void tearDown() {
        TestSdk.stopServer();
        EntryEndpoints.clear();
        SdkContext.getInstance().signOut();
    }

    private OperateCenter.OnLoginFinishedListener loginListener() {
        // Records success, the code, and whether the uid is empty, so a failure with an empty user
        // appears as "false 21 true".
        return (success, code, user) -> heard.add(success + " " + code + " " + user.getUid().isEmpty());
    }

    /**
     * Adds the component and an intent filter for action and category under BOX. Without the
     * filter the package manager would not resolve an intent for that action, and the SDK would
     * treat the box as absent.
     */
    private void box(String action, String category) {
        ComponentName component = new ComponentName(BOX, BOX + "." + category);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private Intent started() {
        // Returns null when nothing was launched, which the tests use to assert that no page was
        // opened.
        return shadowOf(game).getNextStartedActivity();
    }

    private static String prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is a ConfirmDialog that is still showing, so a
        // dismissed prompt does not count.
        return dialog instanceof ConfirmDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(ResourceUtils.id("m4399_id_tv_message"))).getText().toString() : null;
    }

    @Test
    public void loginCallsGiveCode21WithAnEmptyUserForADeadActivityOrAnUninitialisedSdk() throws Exception {
        // Four refusals: a dead activity, a null activity, and then both entry points with the
        // init flag cleared. Each one answers synchronously with code 21.
        OperateCenter.getInstance().login(dead, loginListener());
        OperateEntry.loginAlternate(null, loginListener());
        SdkInitializer.inited = false;
        OperateCenter.getInstance().login(game, loginListener());
        OperateEntry.loginAlternate(game, loginListener());
        assertEquals(Collections.nCopies(4, "false 21 true"), heard);
    }

    @Test
    public void loginAlternateHandsOnToTheLoginFlowAndReportsItsResult() throws Exception {
        // With no labels configured on the login endpoints, the login flow ends in failure code 1,
        // and that result is passed on unchanged.
        LoginEndpoints.labels.clear();
        OperateEntry.loginAlternate(game, loginListener());
        TestSdk.await(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("false 1 true"), heard);
    }

    @Test
    public void checkPhoneBindStateAsksTheServerForASignedInUserOnly() throws Exception {
        // Signed out, this answers 0 without a request. The signed-in call below asks the server,
        // and its answer arrives later.
        OperateEntry.checkPhoneBindState((state, message) -> heard.add(state + " " + message));
        TestSdk.signIn("s1");
        BindEndpoints.boundPhones.put("s1", "13012345678");
        OperateEntry.checkPhoneBindState((state, message) -> heard.add(state + " " + message));
        TestSdk.await(() -> heard.size() == 2);
        // The signed-out answer comes first because it is delivered during the call, before the
        // server round trip completes.
        assertEquals("0 " + TestSdk.string("m4399_ope_no_login"), heard.get(0));
        assertEquals("1 " + TestSdk.string("m4399_ope_bind_phone_state_set_bound"), heard.get(1));
    }

    @Test
    public void checkPhoneBindAnswersDeadActivitySignedOutAndCachedStatesElseShowsTheBindDialog() {
        OperateCenter.OnPhoneBindResultListener listener = (state, message) -> heard.add(state + " " + message);
        // These answers come back synchronously: -4 for a dead activity and 0 when signed out.
        OperateEntry.checkPhoneBind(dead, listener);
        OperateEntry.checkPhoneBind(game, listener);
        TestSdk.signIn("s1");
        // Cached bind states 1, 3 and 4 are answered straight from the user state, and no dialog
        // is shown.
        for (int state : new int[]{1, 3, 4}) {
            SdkContext.getInstance().userState().phoneBound = state;
            OperateEntry.checkPhoneBind(game, listener);
        }
        assertEquals(Arrays.asList("-4 " + TestSdk.string("m4399_ope_process_killed"),
                "0 " + TestSdk.string("m4399_ope_no_login"),
                "1 " + TestSdk.string("m4399_ope_bind_phone_state_set_bound"),
                "3 " + TestSdk.string("m4399_ope_bind_phone_state_no_set_bind"),
                "4 " + TestSdk.string("m4399_ope_bind_phone_state_no_set_unbind")), heard);

        // State 2 is not answered from the cache; instead it opens the bind dialog with its phone
        // field.
        SdkContext.getInstance().userState().phoneBound = 2;
        OperateEntry.checkPhoneBind(game, listener);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(ResourceUtils.id("m4399_ope_id_edt_phone")).isShown());
    }

    @Test
    public void openForumTakesTheRouterWithTheForumIdElseTheDetailsActionElseThePrompt() {
        // The game has no forum, so a toast is shown and nothing is launched.
        OperateEntry.openForum(game, 1);
        assertEquals(TestSdk.string("m4399_ope_gmae_have_no_forumn"), ShadowToast.getTextOfLatestToast());
        assertNull(started());

        SdkContext.getInstance().getGameInfo().hasForum = true;
        // A forum id that is not a number, with no box installed, ends in the prompt to install
        // the box.
        SdkContext.getInstance().getGameInfo().forumId = "not a number";
        OperateEntry.openForum(game, 1);
        assertEquals(TestSdk.string("m4399_ope_pop_quit_without_gamebox_msg"), prompt());

        // With only the details action resolvable, that action is launched.
        box("com.m4399.gamecenter.action.FORUMS_DETAILS", Intent.CATEGORY_DEFAULT);
        OperateEntry.openForum(game, 1);
        assertEquals("com.m4399.gamecenter.action.FORUMS_DETAILS", started().getAction());

        // Once the router also resolves it is preferred, and it carries the forum type argument as
        // forum_type.
        box("com.m4399.gamecenter.action.ROUTER", Intent.CATEGORY_DEFAULT);
        OperateEntry.openForum(game, 2);
        Intent router = started();
        assertEquals(BOX, router.getPackage());
        assertEquals(2, router.getIntExtra("forum_type", -1));
        // An id that does not parse is sent as 0; after it is set to "123", the number 123 is
        // sent.
        assertEquals(0, router.getIntExtra("forum_id", -1));
        SdkContext.getInstance().getGameInfo().forumId = "123";
        OperateEntry.openForum(game, 2);
        assertEquals(123, started().getIntExtra("forum_id", -1));
    }

    @Test
    public void openForumDetailsNeedsInitAndAForumThenOpensTheBoxOrPrompts() {
        SdkContext.getInstance().getGameInfo().hasForum = true;
        SdkContext.getInstance().getGameInfo().forumId = "123";
        // Not initialised: nothing is launched and no prompt is shown, even though a forum is
        // configured.
        SdkInitializer.inited = false;
        OperateEntry.openForumDetails(game);
        assertNull(started());
        assertNull(prompt());

        SdkInitializer.inited = true;
        OperateEntry.openForumDetails(game);
        assertEquals(TestSdk.string("m4399_ope_pop_quit_without_gamebox_msg"), prompt());

        box("com.m4399.gamecenter.action.FORUMS_DETAILS", Intent.CATEGORY_DEFAULT);
        OperateEntry.openForumDetails(game);
        Intent details = started();
        assertEquals("com.m4399.gamecenter.action.FORUMS_DETAILS", details.getAction());
        // Unlike the router's int extra, the details action carries the forum id as a string.
        assertEquals("123", details.getStringExtra("forum_id"));
    }

    @Test
    public void openGameBoxCenterNeedsTheGameRecordThatInitGetsThenOpensTheRoutersPageOrPrompts() throws Exception {
        // setUp's init: the stand-in holds no game for the key
        OperateEntry.openGameBoxCenter(game);
        // The init in setUp found no game record for the key, so the call is refused with the
        // not-initialised toast.
        assertEquals(TestSdk.string("m4399_ope_empty_no_inited"), ShadowToast.getTextOfLatestToast());

        EntryEndpoints.games.put("game-key", new JSONObject().fluentPut("game_id", 7)
                .fluentPut("union_id", "union-7").fluentPut("has_forum", true).fluentPut("forum_id", "123"));
        // Init runs again so the SDK picks up the game record that was just added.
        FloatingViewTest.initSdk(game);
        OperateEntry.openGameBoxCenter(game);
        assertEquals(TestSdk.string("m4399_ope_pop_quit_without_gamebox_msg"), prompt());

        box("com.m4399.gamecenter.action.ROUTER", Intent.CATEGORY_DEFAULT);
        OperateEntry.openGameBoxCenter(game);
        // The router opens page 3 for the box center.
        assertEquals(3, started().getIntExtra("page", -1));
        OperateEntry.openForum(game, 2);
        // forum_id 123 comes from the game record loaded by the second init, not from setUp, which
        // set it to null.
        assertEquals(123, started().getIntExtra("forum_id", -1));
    }

    @Test
    public void openGameBoxDetailLaunchesTheBoxOrPrompts() {
        OperateEntry.openGameBoxDetail(game);
        assertEquals(TestSdk.string("m4399_ope_pop_quit_without_gamebox_msg"), prompt());
        // The prompt is dismissed so that it cannot be mistaken for a result of the second call.
        ShadowDialog.getLatestDialog().dismiss();

        box("com.m4399.gamecenter.action.ROUTER", Intent.CATEGORY_DEFAULT);
        // Both the router and a launcher entry are needed before the detail call launches the
        // box's main activity.
        box(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        OperateEntry.openGameBoxDetail(game);
        Intent launch = started();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(BOX, launch.getComponent().getPackageName());
    }

    private UpgradeProgress<UpgradeInfo> checkProgress() {
        return new UpgradeProgress<UpgradeInfo>() {
            @Override public void onProgress(long done, long total) { heard.add("progress"); }
            @Override public void onFinished(int code, String message, UpgradeInfo info) {
                // Records the result code, message, and the info's own code and version; it also
                // keeps info so that later download and install steps can use it.
                heard.add(code + " " + message + " " + info.code + " " + info.version);
                upgrade = info;
            }
        };
    }

    private UpgradeInfo upgrade;
    private final UpgradeProgress<Void> stepProgress = new UpgradeProgress<Void>() {
        // Progress is recorded as done/total, so the last entry before the result shows whether
        // every byte arrived.
        @Override public void onProgress(long done, long total) { heard.add(done + "/" + total); }
        @Override public void onFinished(int code, String message, Void result) { heard.add(code + " " + message); }
    };

    @Test
    public void checkUpgradeIsRefusedWhenDisabledElseAsksTheServer() throws Exception {
        // Disabled is checked before any request: the 199 result is recorded synchronously, which
        // is why the flag can be restored before the assertion.
        SdkContext.getInstance().getUpgradeConfig().upgradeDisabled = true;
        OperateEntry.checkUpgrade(game, checkProgress());
        SdkContext.getInstance().getUpgradeConfig().upgradeDisabled = false;
        String hint = TestSdk.string("m4399_ope_upd_check_error_customized_disabled");
        assertEquals("199 " + hint + " 199 null", heard.get(0));

        OperateEntry.checkUpgrade(game, checkProgress());
        TestSdk.await(() -> heard.size() == 2);
        // With no version configured on the server, the check ends with 10605.
        assertEquals("10605 no upgrade 10605 null", heard.get(1));

        EntryEndpoints.upgradeVersion = "2.0";
        EntryEndpoints.upgradePackage = new byte[]{1};
        OperateEntry.checkUpgrade(game, checkProgress());
        TestSdk.await(() -> heard.size() == 3);
        assertEquals("200 upgrade 200 2.0", heard.get(2));
        // The second recorded request is the check that found the upgrade; it sends the game key
        // and version 1.0.
        assertEquals("game-key", EntryEndpoints.received.get(1).param("gamekey"));
        assertEquals("1.0", EntryEndpoints.received.get(1).param("version"));
    }

    @Test
    public void anUpgradeIsDownloadedWithProgressThenInstalled() throws Exception {
        EntryEndpoints.upgradeVersion = "2.0";
        EntryEndpoints.upgradePackage = new byte[20000];
        // A non-zero last byte makes the file comparison below fail if the download is cut short
        // or padded with zeros.
        EntryEndpoints.upgradePackage[19999] = 42;
        OperateEntry.checkUpgrade(game, checkProgress());
        TestSdk.await(() -> upgrade != null);
        heard.clear();

        OperateEntry.applyUpgrade(upgrade, stepProgress);
        // Applying before downloading fails with -1 and a not-downloaded message.
        assertEquals("-1 " + TestSdk.string("m4399_ope_upd_not_downloaded"), heard.remove(0));

        OperateEntry.downloadUpgrade(upgrade, stepProgress);
        // Waits for the 200 result; the entry just before it is the final progress line.
        TestSdk.await(() -> heard.size() > 1 && heard.get(heard.size() - 1).startsWith("200"));
        assertEquals("20000/20000", heard.get(heard.size() - 2));
        assertEquals("200 " + TestSdk.string("m4399_ope_upd_download_finished"), heard.get(heard.size() - 1));
        // The download is saved in the cache directory under upgrade/, named after the version,
        // here 2.0.apk.
        File apk = new File(game.getCacheDir(), "upgrade/2.0.apk");
        assertArrayEquals(EntryEndpoints.upgradePackage, Files.readAllBytes(apk.toPath()));

        OperateEntry.applyUpgrade(upgrade, stepProgress);
        Intent install = started();
        // Install is started with the APK MIME type and a content URI from the app's file
        // provider, not a file path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.pellerex.gamename.m4399.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void complainOpensTheServersComplaintPageForASignedInUserAndSurvivesAFailedQuery() throws Exception {
        TestSdk.signIn("s1");
        OperateEntry.complain(game, Collections.singletonMap("role", "hero 1"));
        // With no complaint page configured the query fails; this is only logged, and no page
        // dialog is opened.
        TestSdk.await(() -> ShadowLog.getLogsForTag(SdkContext.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("Complaint page not available")));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReportViolationDialog);

        EntryEndpoints.pages.put("complaint", new JSONObject().fluentPut("title", "投诉")
                .fluentPut("url", "https://m.api.example/complaint.html?game=1"));
        OperateEntry.complain(game, Collections.singletonMap("role", "hero 1"));
        TestSdk.await(() -> ShadowDialog.getLatestDialog() instanceof ReportViolationDialog);
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals("投诉", ((TextView) page.findViewById(ResourceUtils.id("m4399_id_tv_title"))).getText());
        // The page URL gets sdk_version and each extra appended, URL-encoded, so the space in
        // "hero 1" becomes %20.
        assertEquals("https://m.api.example/complaint.html?game=1&sdk_version=" + SdkContext.getSdkVersion()
                + "&role=hero%201", shadowOf((WebView) page.findViewById(
                ResourceUtils.id("m4399_id_webview"))).getLastLoadedUrl());
        // The page query sends the signed-in user's state.
        assertEquals("s1", EntryEndpoints.received.get(1).param("state"));
    }

    private final OperateCenter.NameAuthSuccessListener authListener = new OperateCenter.NameAuthSuccessListener() {
        @Override public void onSuccess() { heard.add("success"); }
        @Override public void onCancel() { heard.add("cancel"); }
    };

    @Test
    public void nameAuthSendsTheNameAndIdNumberAndEndsInSuccessOrCancel() throws Exception {
        // A dead activity is answered with cancel at once, and no dialog is opened.
        OperateEntry.startNameAuth(dead, authListener);
        assertEquals(Collections.singletonList("cancel"), heard);

        TestSdk.signIn("s1");
        OperateEntry.startNameAuth(game, authListener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceUtils.id("m4399_ope_id_edt_name"))).setText("张三");
        ((EditText) dialog.findViewById(ResourceUtils.id("m4399_ope_id_edt_idcard"))).setText("1101");
        dialog.findViewById(ResourceUtils.id("m4399_id_tv_positive")).performClick();
        // The server rejects the short ID number; its message appears as a toast and the dialog
        // stays open for another try.
        TestSdk.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("姓名或身份证号码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(ResourceUtils.id("m4399_ope_id_edt_idcard"))).setText("11010119900307123X");
        dialog.findViewById(ResourceUtils.id("m4399_id_tv_positive")).performClick();
        TestSdk.await(() -> heard.size() == 2);
        assertEquals("success", heard.get(1));
        assertFalse(dialog.isShowing());
        // After the 18-character number is accepted, the dialog closes, success is reported and
        // the server has stored the number.
        assertEquals("11010119900307123X", EntryEndpoints.nameAuths.get("s1").getString("idcard"));

        OperateEntry.startNameAuth(game, authListener);
        // The negative button ends the flow with cancel, with no request made.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.id("m4399_id_tv_negative")).performClick();
        assertEquals("cancel", heard.get(2));
    }

    @Test
    public void quitGameAsksAndTellsTheAnswer() {
        OperateEntry.quitGame(game, shouldQuit -> heard.add("quit " + shouldQuit));
        assertEquals(TestSdk.string("m4399_ope_quit_message"), prompt());
        // The negative button reports false and the positive button reports true; each choice
        // closes its prompt, so none is left showing.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.id("m4399_id_tv_negative")).performClick();
        OperateEntry.quitGame(game, shouldQuit -> heard.add("quit " + shouldQuit));
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.id("m4399_id_tv_positive")).performClick();
        assertEquals(Arrays.asList("quit false", "quit true"), heard);
        assertNull(prompt());
    }
}
