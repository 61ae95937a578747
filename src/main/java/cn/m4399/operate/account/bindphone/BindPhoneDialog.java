/*
 * Dialog form for binding a phone, with inputs for the phone number, a picture captcha and an SMS
 * code. The positive button stays disabled until all three fields have text. The send-code button
 * asks BindPhoneManager to send an SMS and starts its countdown only on success, otherwise it
 * shows the error as a toast. The positive click is handled by BindPhoneManager, which calls
 * isInputInvalid before submitting.
 */
package cn.m4399.operate.account.bindphone;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SimpleTextWatcher;
import cn.m4399.operate.ToastUtil;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

class BindPhoneDialog extends ActionDialog implements View.OnClickListener {

    private EditText phoneInput;
    private EditText captchaInput;
    private EditText smsInput;
    private BindPhoneButton sendButton;
    private TextView positiveButton;

    /**
     * The layout and the page width are set on the caller's builder before it reaches
     * ActionDialog, so the caller supplies only the buttons.
     */
    BindPhoneDialog(Activity activity, AbsDialog.Builder builder) {
        super(activity, builder.content(ResourceUtils.layout("m4399_ope_bind_phone"))
                .width(ResourceUtils.dimen("m4399_ope_page_width")));
    }

    /**
     * True means the input is invalid and a toast was shown. Checks
     * run in order: 11 characters after trimming, then a leading "1", then a non-empty SMS code.
     * Only the first failure is shown.
     */
    boolean isInputInvalid(String phoneNumber, String smsCode) {
        // Zero means no error yet; resource ids are never zero, so any failed check makes this
        // non-zero. For example, " 1381234567 " trims to 10 characters and fails the length check,
        // while "13812345678" passes both phone checks. The captcha field is not checked here.
        int errorMsg = 0;
        if (phoneNumber.trim().length() != 11) {
            errorMsg = ResourceUtils.string("m4399_ope_bind_phone_wrong_length");
        } else if (!phoneNumber.trim().startsWith("1")) {
            errorMsg = ResourceUtils.string("m4399_ope_bind_phone_wrong_format");
        } else if (TextUtils.isEmpty(smsCode.trim())) {
            errorMsg = ResourceUtils.string("m4399_ope_bind_phone_sms_code_no_null");
        }
        if (errorMsg != 0) {
            ToastUtil.showRes(errorMsg);
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        phoneInput = findViewById(ResourceUtils.id("m4399_ope_id_edt_phone"));
        captchaInput = findViewById(ResourceUtils.id("m4399_ope_id_edt_verify_code"));
        smsInput = findViewById(ResourceUtils.id("m4399_ope_id_edt_sms_code"));
        sendButton = findViewById(ResourceUtils.id("m4399_ope_id_bpb_msg_code"));
        sendButton.setOnClickListener(this);

        positiveButton = findViewById(ResourceUtils.id("m4399_id_tv_positive"));
        // The button starts disabled; the shared watcher re-checks all three fields on every
        // change, and whitespace-only text counts as filled.
        positiveButton.setEnabled(false);
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                positiveButton.setEnabled(!TextUtils.isEmpty(phoneInput.getText())
                        && !TextUtils.isEmpty(captchaInput.getText())
                        && !TextUtils.isEmpty(smsInput.getText()));
            }
        };
        phoneInput.addTextChangedListener(watcher);
        captchaInput.addTextChangedListener(watcher);
        smsInput.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the dialog, so the id picks out the send-code button, the only view
        // registered with it.
        if (v.getId() == ResourceUtils.id("m4399_ope_id_bpb_msg_code")) {
            // The raw text is passed on unchanged; sendSmsCode trims it and checks the length, the
            // leading "1" and the captcha itself.
            BindPhoneManager.sendSmsCode(
                    phoneInput.getText().toString(),
                    captchaInput.getText().toString(),
                    new ActionCallback<Void>() {
                        @Override
                        public void onResult(ActionResult<Void> result) {
                            if (result.isSuccess()) {
                                // The countdown starts only after the server accepts the request,
                                // so a rejected number or captcha leaves the button usable for a
                                // retry.
                                sendButton.startCountdown();
                            } else {
                                ToastUtil.show(result.getMessage());
                            }
                        }
                    });
        }
    }
}
