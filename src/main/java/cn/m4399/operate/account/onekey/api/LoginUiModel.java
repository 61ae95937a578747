/*
 * Holds the look of the one-key login screen as a fluent builder: each setter stores a value and
 * returns the same model so calls can chain, and the login activity reads the values back through
 * the matching no-argument getters. Layout ids and the default app name come from named resources
 * when the model is built; the animation ids and the logo stay 0 until set.
 */
package cn.m4399.operate.account.onekey.api;

import android.view.View;

import cn.m4399.operate.Logger;
import cn.m4399.operate.ResourceUtils;

/**
 * The model for configuring the design of login page.
 */
public class LoginUiModel {
    private int appLogo;
    /**
     * Resolved when the model is created, so a model has an app name resource even if appName is
     * never called.
     */
    private int appNameRes =
            ResourceUtils.stringId("ct_account_default_app_name");
    /**
     * Kept apart from appNameRes; setting the text does not clear the resource id, so both may be
     * set at once.
     */
    private String appNameText;
    private int startEnterAnimation;
    private int startExitAnimation;
    private int finishEnterAnimation;
    private int finishExitAnimation;
    /**
     * Null until extendView is called.
     */
    private ExtendViewHolder[] extendViewHolders;

    private int loginActivityLayout;
    private int privacyConfirmDialogLayout;
    private int privacyContentActivityLayout;

    /**
     * Resolves the three default layouts by name; each can be replaced later except
     * privacyContentActivityLayout, which has no setter.
     */
    public LoginUiModel() {
        loginActivityLayout = ResourceUtils.layoutId("ct_account_auth_activity");
        privacyConfirmDialogLayout = ResourceUtils.layoutId("ct_account_privacy_dialog");
        privacyContentActivityLayout = ResourceUtils.layoutId("ct_account_privacy_webview_activity");
    }

    /**
     * Returns the drawable id of the app logo, 0 if none was set.
     *
     * @return the drawable id of the app logo.
     */
    public int appLogo() {
        return appLogo;
    }

    /**
     * Sets the drawable of the app logo.
     *
     * @param appLogo the drawable id
     * @return this model
     */
    public LoginUiModel appLogo(int appLogo) {
        this.appLogo = appLogo;
        return this;
    }

    public int appNameRes() {
        return appNameRes;
    }

    public LoginUiModel appName(int appNameRes) {
        this.appNameRes = appNameRes;
        return this;
    }

    public String appNameText() {
        return appNameText;
    }

    public LoginUiModel appName(String appName) {
        this.appNameText = appName;
        return this;
    }

    /**
     * More than three holders only produces a warning; the array reference is stored as passed,
     * and a null argument is stored as null.
     */
    public LoginUiModel extendView(ExtendViewHolder... extendViewHolders) {
        if (extendViewHolders != null && extendViewHolders.length > 3) {
            Logger.warn("Only 3 extended view supported, ignore the excess");
        }
        this.extendViewHolders = extendViewHolders;
        return this;
    }

    public ExtendViewHolder[] extendViewHolders() {
        return extendViewHolders;
    }

    /**
     * Enter and exit animation ids for opening the login activity; WoAccountProvider passes them
     * to overridePendingTransition right after startActivity, where 0 means no custom animation.
     */
    public LoginUiModel startActivityAnimation(int enterAnimation, int exitAnimation) {
        this.startEnterAnimation = enterAnimation;
        this.startExitAnimation = exitAnimation;
        return this;
    }

    public int startEnterAnimation() {
        return startEnterAnimation;
    }

    public int startExitAnimation() {
        return startExitAnimation;
    }

    /**
     * Animation ids applied each time the login activity finishes.
     */
    public LoginUiModel finishActivityAnimation(int finishEnterAnimation, int finishExitAnimation) {
        this.finishEnterAnimation = finishEnterAnimation;
        this.finishExitAnimation = finishExitAnimation;
        return this;
    }

    public int finishEnterAnimation() {
        return finishEnterAnimation;
    }

    /**
     * Sets the same two fields as finishActivityAnimation; despite its name it stores both the
     * enter and exit ids.
     */
    public LoginUiModel finishEnterAnimation(int finishEnterAnimation, int finishExitAnimation) {
        this.finishEnterAnimation = finishEnterAnimation;
        this.finishExitAnimation = finishExitAnimation;
        return this;
    }

    public int finishExitAnimation() {
        return finishExitAnimation;
    }

    public int loginActivityLayout() {
        return loginActivityLayout;
    }

    public LoginUiModel loginActivityLayout(int layoutId) {
        this.loginActivityLayout = layoutId;
        return this;
    }

    public int privacyConfirmDialogLayout() {
        return privacyConfirmDialogLayout;
    }

    public LoginUiModel privacyConfirmDialogLayout(int layoutId) {
        this.privacyConfirmDialogLayout = layoutId;
        return this;
    }

    public int privacyContentActivityLayout() {
        return privacyContentActivityLayout;
    }

    /**
     * viewId is looked up in the login layout. Ids not found there are skipped when
     * listeners are bound.
     */
    public static final class ExtendViewHolder {
        /**
         * A resource id of a view in the login layout.
         */
        public final int viewId;
        public final View.OnClickListener listener;

        public ExtendViewHolder(int viewId, View.OnClickListener listener) {
            this.viewId = viewId;
            this.listener = listener;
        }
    }
}
