package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import cn.m4399.operate.account.RefreshTokenInfo;
import cn.m4399.operate.account.notice.NoticeManager;
import cn.m4399.operate.screenshot.ScreenshotWatcher;
import cn.m4399.operate.support.network.HttpClient;

import java.util.Map;

/**
 * The SDK's state: the game's config and info, the signed-in account, the device and the
 * activity the game runs in. Several parts call the same accessor under two names.
 */
public class SdkContext {
    public static final String TAG = "m4399_operate";
    private static final String SDK_VERSION = "1.0.0";
    private static final SdkContext instance = new SdkContext();

    private final DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider();
    private final GameInfo gameInfo = new GameInfo();
    private OperateCenterConfig config;
    private UserState userState = new UserState();
    private ProductInfo productInfo;
    private Activity activity;
    private String suid;
    private Activity watchedActivity;

    public static SdkContext getInstance() {
        return instance;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** Keeps the game's config and activity, then reads the device. */
    void init(Activity activity, OperateCenterConfig config) {
        // The application context is set before the config, the activity and the device reader.
        AppContext.init(activity);
        this.config = config;
        bindActivity(activity);
        deviceInfoProvider.init();
    }

    /**
     * Replaces the activity. signIn shows the floating ball on it and watches it for screenshots.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getCurrentApp() {
        return activity;
    }

    public Context appContext() {
        return AppContext.get();
    }

    public OperateCenterConfig config() {
        return config;
    }

    public OperateCenterConfig getConfig() {
        return config;
    }

    /** Upgrade checks follow the game's config (upgradeDisabled). */
    public OperateCenterConfig getUpgradeConfig() {
        return config;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    /** Never null: a signed-out account has no state token. */
    public UserState userState() {
        return userState;
    }

    public UserState getUserState() {
        return userState;
    }

    public UserState getAccount() {
        return userState;
    }

    public boolean isLogined() {
        return userState.isSignedIn();
    }

    /** Null until the signed-in player's product info is known. */
    public ProductInfo getProductInfo() {
        return productInfo;
    }

    /**
     * Makes the account the signed-in one: where a login result lands. Its uid goes into the product
     * info that the device JSON carries. The floating ball and the notice show, and the game's
     * activity is watched for screenshots (once per activity).
     */
    public void signIn(UserState state) {
        userState = state;
        // A fresh ProductInfo on each sign-in, so the device JSON never carries the previous
        // account's uid.
        productInfo = new ProductInfo();
        productInfo.uid = state.uid;
        // The ball is shown even when the activity is not alive. The notice and the watcher wait
        // for an alive one.
        FloatingView.show(activity);
        if (AppUtils.isAlive(activity)) {
            NoticeManager.getInstance().showNotice();
            // Compared by identity: a new activity, for example after a rotation, gets its own
            // watcher, while the same one is never watched twice.
            if (watchedActivity != activity) {
                watchedActivity = activity;
                new ScreenshotWatcher().startObserving(activity);
            }
        }
    }

    /** Forgets the signed-in account. */
    void signOut() {
        // An empty state rather than null, so userState() stays non-null after sign-out.
        userState = new UserState();
        productInfo = null;
        FloatingView.hide();
    }

    /** The device JSON that every API call sends. */
    public String deviceId() {
        // Despite its name, this returns the device JSON, not a bare id.
        return deviceInfoProvider.getDeviceInfoJson();
    }

    public String getDevice() {
        return deviceId();
    }

    /** The device JSON for a given uid, while that account signs in. */
    public String deviceFor(String uid) {
        return deviceInfoProvider.buildInfoJson(uid);
    }

    /** The device's temporary uid, sent with sign-ins when the config enables it; null until known. */
    public String suid() {
        return suid;
    }

    /** Signs an account in with its refresh token; the answer may ask for a captcha first. */
    public void loginByRefreshToken(String refreshToken, String uid, ActionCallback<RefreshTokenInfo> callback) {
        // The device JSON is built for the uid being signed in, not for the current account.
        Map<String, String> params = new ParamMap<String, String>()
                .with("refresh_token", refreshToken)
                .with("device", deviceFor(uid));
        if (config.suidEnabled) {
            params.put("suid", suid());
        }
        HttpClient.create().url("https://m.api.example/openapiv2/oauth-getinfobyrefresh.html")
                .params(params).request(RefreshTokenInfo.class, callback);
    }
}
