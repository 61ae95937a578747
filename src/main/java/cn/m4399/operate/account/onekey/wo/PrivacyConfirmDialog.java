/*
 * Builds the privacy prompt from string resources: one text that links both the operator's and the
 * platform's terms, plus cancel and confirm buttons. Subclasses supply the three actions, and the
 * dialog only wires the clicks to them. It uses the base dialog theme and the
 * ct_account_privacy_dialog layout, so the view ids it looks up must exist in that layout.
 */
package cn.m4399.operate.account.onekey.wo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import cn.m4399.operate.ResourceUtils;

/**
 * Asks to accept the platform's and the operator's terms when login is tapped with the privacy box
 * unticked. Confirm logs in; each terms link shows its page; cancel only closes.
 */
abstract class PrivacyConfirmDialog extends Dialog {

    PrivacyConfirmDialog(Activity activity) {
        super(activity, ResourceUtils.style("m4399.Theme.Dialog.Base"));
    }

    abstract void onConfirm();

    abstract void onShowPlatformProtocol();

    abstract void onShowOperatorProtocol();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.layoutId("ct_account_privacy_dialog"));
        // The operator's link text is the Unicom privacy name put into a link format.
        String operator = ResourceUtils.formatString(ResourceUtils.stringId("ct_account_fmt_link_privacy_span"),
                ResourceUtils.getString(ResourceUtils.stringId("unicom_link_privacy_name")));
        String platform = ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_quick_auth_agreement"));
        // The same operator and platform strings go both into the formatted prompt and into the
        // link specs, so each link names text that the prompt holds; the operator text comes first
        // in the prompt.
        new LinkTextHelper(findViewById(ResourceUtils.viewId("ct_account_dialog_privacy"))).setLinkText(
                ResourceUtils.formatString(ResourceUtils.stringId("al_two_formatter_privacy_prompt"), operator, platform),
                LinkTextHelper.createLinkSpec(operator, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShowOperatorProtocol();
                    }
                }),
                LinkTextHelper.createLinkSpec(platform, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShowPlatformProtocol();
                    }
                }));
        findViewById(ResourceUtils.viewId("ct_account_dialog_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(ResourceUtils.viewId("ct_account_dialog_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onConfirm runs, so it is gone when the login goes
                // on.
                dismiss();
                onConfirm();
            }
        });
    }
}
