/*
 * A static facade that the game calls. Each public method first checks its inputs: a live
 * activity, a non-null listener or config, an initialized SDK, and sometimes a logged-in user. If
 * a check fails it logs an error; otherwise it hands off to an account, upgrade, support or
 * game-center component. The checks share the SdkContext singleton and the static
 * SdkInitializer.inited flag, so init must succeed before login, quit, upgrade, complaint and
 * forum-detail calls do anything. Failures reach the caller in different ways: login answers
 * through its listener, forum calls show a toast, and several methods only log. Game-center
 * features first look for an intent handler in the game-center package and otherwise offer a
 * download prompt.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.m4399.operate.account.bindphone.BindPhoneManager;
import cn.m4399.operate.extension.index.ReportViolationDialog;

import java.util.Map;

public class OperateEntry {

    // 开放论坛
    public static void openForum(Activity activity, int forumType) {
        // No activity or init check runs before this. A game without a forum gets a toast and
        // nothing else.
        if (!getSdkInstance().getGameInfo().hasForum) {
            Toast.makeText(activity,
                    ResourceUtils.getString(
                            ResourceUtils.getIdentifier("m4399_ope_gmae_have_no_forumn")),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The ROUTER action is preferred because it can open the forum by type, with the forum id
        // parsed and 0 passed as the fallback. The older FORUMS_DETAILS action comes next. If
        // neither is handled, the user is asked to fetch the game center.
        if (AppUtils.hasIntentHandler("com.m4399.gamecenter.action.ROUTER", "com.m4399.gamecenter")) {
            GameBoxRouter.openForum(activity, forumType,
                    UrlUtils.parseInt(getSdkInstance().getGameInfo().forumId, 0),
                    "extra_main_api");
        } else {
            if (AppUtils.hasIntentHandler("com.m4399.gamecenter.action.FORUMS_DETAILS", "com.m4399.gamecenter")) {
                GameBoxRouter.openForumDetails(activity);
            } else BoxDownloader.ask(activity,
                    ResourceUtils.getIdentifier("m4399_ope_pop_quit_without_gamebox_msg"));
        }
    }

    //开始进行实名注册
    public static void startNameAuth(Activity activity, OperateCenter.NameAuthSuccessListener listener) {
        // A dead activity cancels the listener instead of only logging, so the caller always hears
        // back. No init check is made here.
        if (!isActivityValid(activity)) {
            listener.onCancel();
            return;
        }
        new cn.m4399.operate.aga.auth.NameAuthFlow().start(activity, listener);
    }
    // 登录
    public static void login(final Activity activity, final OperateCenter.OnLoginFinishedListener listener) {
        // The listener is checked first because every later failure is reported through it. With a
        // null listener there is only a log line.
        if (!checkNotNull(listener, "OperateCenter.OnLoginFinishedListener")) {
            return;
        }

        // A missing activity or an uninitialized SDK both report code 21 with a fresh, empty User.
        if (!isActivityValid(activity) || !isInited()) {
            listener.onLoginFinished(false, 21, new User());
            return;
        }

        // The SDK is bound to this activity before the account flow starts; loginAlternate skips
        // this step.
        getSdkInstance().bindActivity(activity);
        cn.m4399.operate.account.AccountFlow.login(activity, 10,
                new ActionCallback<UserState>() {

                    @Override
                    public void onResult(ActionResult<UserState> result) {
                        // A result without data still yields a non-null User, so the listener
                        // never receives null.
                        User user = (result.getData() == null ? new User() : result.getData().toUser());
                        listener.onLoginFinished(result.isSuccess(), result.getCode(), user);
                    }
                });
    }

    public static void loginAlternate(final Activity activity, final OperateCenter.OnLoginFinishedListener listener) {
        if (!checkNotNull(listener, "OperateCenter.OnLoginFinishedListener")) {
            return;
        }
        if (!isActivityValid(activity) || !isInited()) {
            listener.onLoginFinished(false, 21, new User());
            return;
        }

        // This runs the same callback mapping as login but uses the explicit login flow and does
        // not bind the activity first.
        cn.m4399.operate.account.AccountFlow.loginExplicitly(activity, 20,
                new ActionCallback<UserState>() {
                    @Override
                    public void onResult(ActionResult<UserState> result) {
                        User user = (result.getData() == null ? new User() : result.getData().toUser());
                        listener.onLoginFinished(result.isSuccess(), result.getCode(), user);
                    }
                });
    }

    // 打开论坛
    public static void openForumDetails(final Activity activity) {
        // These checks fail silently apart from their log lines; the caller gets no callback.
        if (!isActivityValid(activity) || !isInited()) {
            return;
        }

        if (!getSdkInstance().getGameInfo().hasForum) {
            Toast.makeText(activity,
                    ResourceUtils.getString(
                            ResourceUtils.getIdentifier("m4399_ope_gmae_have_no_forumn")),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // This decides whether the game center is present through AppUtils.hasGameBox, not through
        // the intent-handler check used by openForum.
        if (!AppUtils.hasGameBox()) {
            BoxDownloader.ask(activity,
                    ResourceUtils.getIdentifier("m4399_ope_pop_quit_without_gamebox_msg"));
        } else {
            GameBoxRouter.openForumDetails(activity);
        }
    }

    /** 拉起盒子中心 **/
    public static void openGameBoxCenter(Activity activity) {
        // A non-positive game id is treated as "not initialized" and shown as a toast.
        // SdkInitializer.inited is not consulted here.
        if (getSdkInstance().getGameInfo().gameId <= 0) {
            Toast.makeText(
                    activity,
                    ResourceUtils.getString(
                            ResourceUtils.getIdentifier("m4399_ope_empty_no_inited")),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppUtils.hasIntentHandler("com.m4399.gamecenter.action.ROUTER", "com.m4399.gamecenter")) {
            GameBoxRouter.open(activity, 3);
        } else {
            BoxDownloader.ask(activity,
                    ResourceUtils.getIdentifier("m4399_ope_pop_quit_without_gamebox_msg"));
        }
    }

    // 检测升级
    public static void checkUpgrade(final Activity activity, UpgradeProgress<UpgradeInfo> progress) {
        // The checks short-circuit in order, so once one fails the progress callback is never
        // invoked.
        if (!isActivityValid(activity) || !checkNotNull(progress, "UpgradeProgress<UpgradeInfo> progress") || !isInited()) {
            return;
        }

        // When upgrades are disabled by config, the caller still gets a finished callback. Code
        // 199 and the hint are passed both as arguments and inside a GameUpgradeInfo, so callers
        // reading either one see the same outcome.
        if (getSdkInstance().getUpgradeConfig().upgradeDisabled) {
            String hint = ResourceUtils.getString(ResourceUtils.getIdentifier("m4399_ope_upd_check_error_customized_disabled"));
            progress.onFinished(199, hint, new cn.m4399.operate.upgrade.GameUpgradeInfo().code(199).message(hint));
            return;
        }
        cn.m4399.operate.upgrade.UpgradeManager.check(progress);
    }

    /**
     * The complaint page needs a live activity, an initialized SDK and a logged-in user. Each
     * failed requirement only writes a log line.
     */
    public static void complain(final Activity activity, final Map<String, String> extras) {
        if (!isActivityValid(activity)) {
            return;
        }
        if (!isInited()) {
            return;
        }
        if (!isUserValid()) {
            return;
        }

        cn.m4399.operate.extension.ics.IcsApi.query(activity, "complaint",
                new ActionCallback<cn.m4399.operate.extension.ics.IcsApi.Entry>() {

            @Override
            public void onResult(ActionResult<cn.m4399.operate.extension.ics.IcsApi.Entry> result) {
                // A failed query ends with a log line; the SDK version is appended to the page URL
                // as a query parameter.
                if (!result.isSuccess()) {
                    Log.e(SdkContext.TAG, "Complaint page not available: " + result.getMessage());
                    return;
                }
                // The entry's title and URL come from the query. The extras map is handed to the
                // dialog unchanged.
                cn.m4399.operate.extension.ics.IcsApi.Entry info = result.getData();
                new ReportViolationDialog(activity,
                        extras,
                        info.title,
                        cn.m4399.operate.extension.index.UrlHelper.appendQuery(info.url,
                                "sdk_version=" + SdkContext.getSdkVersion())).show();
            }
        });
    }

    // 查看手机绑定状态
    public static void checkPhoneBindState(final OperateCenter.OnCheckPhoneBindStateListener listener) {
        // This is answered locally when nobody is logged in; otherwise the account flow answers
        // through the same listener.
        if (!getSdkInstance().isLogined()) {
            listener.onCheckPhoneBindState(BindPhoneManager.STATE_UNLOGGED, ResourceUtils.getString(
                    ResourceUtils.getIdentifier("m4399_ope_no_login")));
            return;
        }
        cn.m4399.operate.account.AccountFlow.checkPhoneBindState(listener);
    }

    // 检测绑定手机
    public static void checkPhoneBind(final Activity activity,
                                      final OperateCenter.OnPhoneBindResultListener listener) {
        // This reads the cached user state. The state -4 is what gets reported when the activity
        // is dead.
        UserState us = getSdkInstance().getUserState();
        int state = -4;
        String message;
        if (!AppUtils.isAlive(activity)) {
            Log.e(SdkContext.TAG, "Activity cannot be null "
                    + "or isFinishing");
            message = ResourceUtils.getString(
                    ResourceUtils.getIdentifier("m4399_ope_process_killed"));
            listener.onPhoneBindResult(state, message);
            return;
        }

        if (!us.isSignedIn()) {
            state = BindPhoneManager.STATE_UNLOGGED;
            message = ResourceUtils.getString(
                    ResourceUtils.getIdentifier("m4399_ope_no_login"));
            listener.onPhoneBindResult(state, message);
            return;
        }

        // The three known phoneBound values are answered straight from the cached state with a
        // localized message and no request. Any other value is passed, together with the same
        // listener, to AccountFlow.checkPhoneBind.
        switch (us.phoneBound) {
            case BindPhoneManager.RESULT_BOUND :
                // 手机已绑定成功
                state = BindPhoneManager.RESULT_BOUND;
                message = ResourceUtils.getString(
                        ResourceUtils.getIdentifier("m4399_ope_bind_phone_has_bound"));
                listener.onPhoneBindResult(state, message);
                break;
            case BindPhoneManager.STATE_NO_SET_BIND :
                // 未设置密码,已绑定手机号
                state = BindPhoneManager.STATE_NO_SET_BIND;
                message = ResourceUtils.getString(
                        ResourceUtils.getIdentifier("m4399_ope_bind_phone_no_set_bound"));
                listener.onPhoneBindResult(state, message);
                break;
            case BindPhoneManager.STATE_NO_SET_UNBIND :
                // 未设置密码,未绑定手机号
                state = BindPhoneManager.STATE_NO_SET_UNBIND;
                message = ResourceUtils.getString(
                        ResourceUtils.getIdentifier("m4399_ope_bind_phone_no_set_unbound"));
                listener.onPhoneBindResult(state, message);
                break;
            default :
                // 其他状态交由账户模块处理
                cn.m4399.operate.account.AccountFlow.checkPhoneBind(activity, listener);
                break;
        }
    }

    // 退出
    public static void quitGame(final Activity activity,
                                final OperateCenter.OnQuitGameListener listener) {
        // Quitting needs a live activity, a listener and an initialized SDK; otherwise nothing
        // happens beyond a log line.
        if (!isActivityValid(activity)
                || !checkNotNull(listener, " OperateCenter.OnQuitGameListener")
                || !isInited()) {
            return;
        }
        new QuitGameFlow().start(activity, listener);
    }

    // 初始化
    public static void init(final Activity activity,
                            final OperateCenterConfig config, OperateCenter.OnInitGloabListener listener) {
        // The game key must be non-empty; the initializer keeps the listener and tells it of init,
        // logout and account switches.
        if (!isActivityValid(activity)
                ||!checkNotNull(config, "OpeConfig config")
                ||!checkNotEmpty(config.getGameKey(), "String OpeConfig.mGameKey")
                ||!checkNotNull(listener, "OperateCenter.OnInitGlobalListener listener")) {
            return;
        }
        // A new initializer is created on each call. isInited later reads the static
        // SdkInitializer.inited flag, not this instance.
        new SdkInitializer().init(activity,config, listener);
    }

    /**
     * There is no activity parameter, so validity is checked on the SDK's current app activity.
     * The cast requires gui to really be a GameUpgradeInfo; any other UpgradeInfo implementation
     * throws ClassCastException.
     */
    public static void applyUpgrade(UpgradeInfo gui, UpgradeProgress<Void> progress) {
        if (!isActivityValid(getSdkInstance().getCurrentApp())
                || !checkNotNull(gui, "GameUpgradeInfo gui")
                || !checkNotNull(progress, "UpgradeProgress<Void> progress")
                || !isInited()) {
            return;
        }

        cn.m4399.operate.upgrade.UpgradeManager.install((cn.m4399.operate.upgrade.GameUpgradeInfo) gui, progress);
    }

    /**
     * This has the same checks and cast as applyUpgrade, but starts a download instead of an
     * install.
     */
    public static void downloadUpgrade(UpgradeInfo gui, UpgradeProgress<Void> progress) {
        if (!isActivityValid(getSdkInstance().getCurrentApp())
                || !checkNotNull(gui, "GameUpgradeInfo gui")
                || !checkNotNull(progress, "AlProgress<Void> progress")
                || !isInited()) {
            return;
        }

        cn.m4399.operate.upgrade.UpgradeManager.download((cn.m4399.operate.upgrade.GameUpgradeInfo) gui, progress);
    }

    /**
     * Only a live activity is needed, with no init check. The presence of the game-center router
     * decides between launching that app and offering its download.
     */
    public static void openGameBoxDetail(Activity activity) {
        if (!AppUtils.isAlive(activity)) {
            Log.e(SdkContext.TAG, "Activity cannot be null or isFinishing");
            return;
        }

        if (AppUtils.hasIntentHandler("com.m4399.gamecenter.action.ROUTER", "com.m4399.gamecenter")) {
            AppLauncher.launch(activity, "com.m4399.gamecenter");
        } else {
            BoxDownloader.ask(activity, ResourceUtils.getIdentifier("m4399_ope_pop_quit_without_gamebox_msg"));
        }
    }

    // ------------------------------------------------------------
    // ---------------------------- helper ------------------------
    // ------------------------------------------------------------
    private static SdkContext getSdkInstance() {
        return SdkContext.getInstance();
    }

    /**
     * Each check helper logs on failure and returns a boolean. Callers chain them with || so
     * evaluation stops at the first failure, and only that failure is logged.
     */
    private static boolean isActivityValid(final Activity activity) {
        boolean valid = AppUtils.isAlive(activity);
        if (!valid) {
            Log.e(SdkContext.TAG, "Activity cannot be null or isFinishing");
        }
        return valid;
    }

    /**
     * This reads the static flag on SdkInitializer. Until it is true, every guarded entry point
     * returns early.
     */
    private static boolean isInited() {
        boolean inited = SdkInitializer.inited;
        if (!inited) {
            Log.e(SdkContext.TAG, SdkContext.TAG + " not inited");
        }
        return inited;
    }

    /**
     * Login status comes from the SdkContext singleton. Only complain uses this check.
     */
    private static boolean isUserValid() {//need login
        boolean valid = getSdkInstance().isLogined();
        if (!valid) {
            Log.e(SdkContext.TAG, SdkContext.TAG + " User not Valid");
        }
        return valid;
    }

    /**
     * The name argument exists only for the log text.
     */
    private static boolean checkNotNull(Object obj, String name) {
        boolean notNull = (obj != null);
        if (!notNull) {
            Log.e(SdkContext.TAG, name + " cannot be null");
        }
        return notNull;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a missing game key fails the same way
     * as a blank one.
     */
    private static boolean checkNotEmpty(String str, String name) {
        boolean notEmpty = !TextUtils.isEmpty(str);
        if (!notEmpty) {
            Log.e(SdkContext.TAG, name + " cannot be empty");
        }
        return notEmpty;
    }
}
