/*
 * Login screen for the Unicom one-key flow. onCreate reads the phone number and access code from
 * the launch intent and takes the UI model and result callback from the current account provider,
 * which must be a WoAccountProvider, then inflates the model's layout and binds its views. Tapping
 * login needs the privacy box checked, or consent in a confirm dialog; the outcome goes to the
 * callback as success with the access token, failure with code 3, cancel with 80200 or other login
 * with 80201, and most outcomes close the screen.
 */
package cn.m4399.operate.account.onekey.wo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.AccountProvider;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OneKeyLoginCenter;
import cn.m4399.operate.Channel;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.account.onekey.api.LoginUiModel;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;

import com.umeng.umzid.pro.UnicomCallback;
import com.umeng.umzid.pro.UnicomSdk;

public class WoLoginActivity extends FragmentActivity {
    /**
     * Intent extra keys; WoAccountProvider fills both from the cached pre-login before starting
     * this activity.
     */
    static final String KEY_PHONE_NO_EXTRA = "UnicomLoginActivity.KEY_DESENSITISED_PHONE_NO";
    static final String KEY_ACCESS_CODE_EXTRA = "UnicomLoginActivity.KEY_DESENSITISED_ACCESS_CODE";
    /**
     * Unicom SDK result code for success, also passed on as the success code.
     */
    private static final long SUCCESS_CODE = 0;
    public static final long CANCEL_CODE = 80200;
    private static final long OTHER_LOGIN_CODE = 80201;
    private String phoneNo;
    private String accessCode;

    /**
     * Shared with WoAccountProvider, which clears its own reference after the first result; this
     * field keeps its reference for the activity's life.
     */
    private ActionCallback<String> resultCallback;
    private LoginUiModel loginUiModel;

    private void startUnicomLogin() {
        // Disabled first so repeated taps cannot start a second SDK login while one is pending;
        // handleLoginResult turns it back on.
        disableLoginButton();
        UnicomSdk.getInstance().login(this, accessCode, new UnicomCallback() {
            @Override
            public void onResult(String resp) {
                WoLoginResult result = WoLoginResult.parse(resp);
                handleLoginResult(result);

                Logger.info("====== 3.3 Login-Wo callback: %s",
                        result.resultCode == SUCCESS_CODE);
                Logger.verbose("****** 3.3 Login-Wo callback: %s", result);
            }
        });
    }

    /**
     * urlRes is a string resource id, and its text is what the dialog loads.
     */
    private void showPrivacyDialog(int urlRes) {
        new HtmlDialog(this,
                ResourceUtils.getString(urlRes),
                0,
                new AbsDialog.Builder().theme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                        .content(ResourceUtils.layoutId("m4399_ope_support_fragment_html")).width(ViewGroup.LayoutParams.MATCH_PARENT)
                        .title(ResourceUtils.stringId("ct_account_title_privacy_activity")).cancelable(true)).show();
    }

    /**
     * The id must exist in the current layout; a null from findViewById would throw on the next
     * line.
     */
    private void bindClickView(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setClickable(true);
        view.setFocusable(true);
        view.setOnClickListener(listener);
    }

    private void handleLoginResult(WoLoginResult result) {
        // Undoes disableLoginButton and hides the loading image before reporting, so the views are
        // restored whatever the outcome.
        findViewById(ResourceUtils.viewId("ct_account_login_btn")).setEnabled(true);
        findViewById(ResourceUtils.viewId("ct_account_login_text")).setVisibility(View.VISIBLE);
        ImageView progressBar = findViewById(ResourceUtils.viewId("ct_account_login_loading"));
        progressBar.clearAnimation();
        progressBar.setVisibility(View.GONE);

        if (resultCallback == null) {
            Toast.makeText(this,
                    ResourceUtils.getString(ResourceUtils.stringId("m4399_login_error_no_login_listener")),
                    Toast.LENGTH_SHORT).show();
        } else if (result.resultCode == SUCCESS_CODE) {
            resultCallback.onResult(new ActionResult<String>(SUCCESS_CODE, true, "success", result.accessToken));
        } else {
            // Any non-zero SDK code is folded into code 3 with a generic message and an empty
            // token, so the caller does not see the SDK's own code.
            resultCallback.onResult(new ActionResult<String>(
                    3L, false,
                    ResourceUtils.getString(ResourceUtils.stringId("m4399_login_error_normal")), ""));
        }

        // Closes after every result, including when there is no callback to report to.
        finish();
    }

    private void bindExtendViews(LoginUiModel.ExtendViewHolder... extendViewHolders) {
        if (extendViewHolders == null || extendViewHolders.length <= 0) {
            return;
        }

        for (LoginUiModel.ExtendViewHolder vh : extendViewHolders) {
            View view = findViewById(vh.viewId);
            // Ids missing from the layout are skipped.
            if (view != null) {
                view.setOnClickListener(vh.listener);
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            phoneNo = intent.getStringExtra(KEY_PHONE_NO_EXTRA);
            accessCode = intent.getStringExtra(KEY_ACCESS_CODE_EXTRA);
        }

        // Falls back to a default label string when the extra is missing or empty.
        if (TextUtils.isEmpty(phoneNo)) {
            phoneNo = ResourceUtils.getString(ResourceUtils.stringId("ct_account_label_desensitise_phone_no_default"));
        }

        AccountProvider provider = OneKeyLoginCenter.getInstance().getAccountProvider();
        // The cast throws if the active provider is of a different type.
        loginUiModel = ((WoAccountProvider) provider).getUiModel();
        resultCallback = ((WoAccountProvider) provider).getCallback();
    }

    private void initViews() {
        bindClickView(ResourceUtils.viewId("ct_account_nav_return"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancel();
                finish();
            }
        });

        bindClickView(ResourceUtils.viewId("ct_account_other_login_way"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyOtherLogin();
            }
        });

        ImageView logoView = findViewById(ResourceUtils.viewId("ct_account_app_logo"));
        int logoRes = 0;
        // Logo priority: a logo set on the model, then one already in the layout, then the current
        // channel's logo.
        if (loginUiModel.appLogo() != 0) {
            logoRes = loginUiModel.appLogo();
            logoView.setImageResource(logoRes);
        } else if (logoView.getDrawable() != null) {
            // Already set in the layout
        } else {
            // Use the logo of the current channel
            logoRes = Channel.current().logoRes();
            logoView.setImageResource(logoRes);
        }

        TextView insensitivePhoneView = findViewById(ResourceUtils.viewId("ct_account_insensitive_phone"));
        insensitivePhoneView.setText(phoneNo);

        TextView phoneBrandView = findViewById(ResourceUtils.viewId("ct_account_brand_view"));
        phoneBrandView.setText(ResourceUtils.getString(ResourceUtils.stringId("unicom_label_service_provider")));

        bindClickView(ResourceUtils.viewId("ct_account_login_btn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox privacyCheckBox = findViewById(ResourceUtils.viewId("ct_auth_privacy_checkbox"));
                // Login proceeds only after consent, either from the checkbox or from the confirm
                // dialog's onConfirm.
                if (privacyCheckBox.isChecked()) {
                    startUnicomLogin();
                } else {
                    showPrivacyConfirm();
                }
            }
        });

        TextView privacyTextView = findViewById(ResourceUtils.viewId("ct_auth_privacy_text"));
        LinkTextHelper helper = new LinkTextHelper(privacyTextView);
        String protocolName = ResourceUtils.getString(ResourceUtils.stringId("unicom_link_privacy_name"));
        // The protocol name is formatted into the prompt and then searched for again by
        // LinkTextHelper, so the prompt must contain it exactly or no link appears.
        helper.setLinkText(getString(ResourceUtils.stringId("al_formatter_privacy_prompt"), protocolName),
                LinkTextHelper.createLinkSpec(protocolName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPrivacyDialog(ResourceUtils.stringId("m4399_login_privacy_protocol_unicom"));
                    }
                }));

        bindExtendViews(loginUiModel.extendViewHolders());
    }

    /**
     * Reports cancel only; callers close the screen themselves.
     */
    private void notifyCancel() {
        if (resultCallback != null) {
            resultCallback.onResult(new ActionResult<String>(CANCEL_CODE, false,
                    ResourceUtils.stringId("unicom_message_80200")));
        }
    }

    /**
     * Unlike cancel, this closes the screen itself, and only when a callback exists; with none the
     * tap does nothing.
     */
    private void notifyOtherLogin() {
        if (resultCallback != null) {
            resultCallback.onResult(new ActionResult<String>(OTHER_LOGIN_CODE, false,
                    ResourceUtils.stringId("unicom_message_80201")));
            finish();
        }
    }

    private void disableLoginButton() {
        findViewById(ResourceUtils.viewId("ct_account_login_btn")).setEnabled(false);
        findViewById(ResourceUtils.viewId("ct_account_login_text")).setVisibility(View.GONE);
    }

    private void showPrivacyConfirm() {
        new PrivacyConfirmDialog(this) {
            @Override
            void onConfirm() {
                startUnicomLogin();
            }

            @Override
            void onShowPlatformProtocol() {
                showPrivacyDialog(ResourceUtils.stringId("m4399_login_privacy_protocol_4399"));
            }

            @Override
            void onShowOperatorProtocol() {
                showPrivacyDialog(ResourceUtils.stringId("m4399_login_privacy_protocol_unicom"));
            }
        }.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the model's finish animations to every close, whether from a result, cancel,
        // back or other login.
        overridePendingTransition(loginUiModel.finishEnterAnimation(),
                loginUiModel.finishExitAnimation());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(OperateCenter.getInstance().getConfig().getLoginOrientation());
        // Must run before setContentView, because the layout id comes from the model it loads.
        initData();

        setContentView(loginUiModel.loginActivityLayout());
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are reported as cancel and close the screen here; returning true marks
        // the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyCancel();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
