/*
 * Collects a phone number and an SMS captcha to confirm a payment, and drives an
 * SmsCaptchaPresenter through the CaptchaView and SmsCallback callbacks. onCreateView inflates the
 * page, binds captchaEdit and then calls initContentViews, which wires the phone field, the
 * captcha button and the pay button. The captcha button stores the number and asks the presenter
 * to send a code; onSendResult then locks the phone field. The pay button leads to onGotoPay,
 * which validates the typed captcha, and onValidateResult handles the answer. progressDialog is
 * shared by both requests and is dismissed when each result arrives.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete.confirm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.m4399.operate.DataFactory;
import cn.m4399.operate.PhoneCache;
import cn.m4399.operate.PresenterFactory;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SessionCache;
import cn.m4399.operate.SmsCallback;
import cn.m4399.operate.SmsCaptchaPresenter;
import cn.m4399.operate.ToastUtil;
import cn.m4399.operate.recharge.model.PayInfo;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.operate.recharge.ui.widget.TimedEnabledButton;
import cn.m4399.operate.support.app.ProgressDialog;

public class WoCfmFragment extends TypeFragment implements CaptchaView, SmsCallback {

    /**
     * Length a phone number must have, in characters, before the captcha button is enabled; longer
     * input is cut back to this length by the watcher below.
     */
    private final int phoneLength = 11;

    private EditText phoneEdit;
    private EditText captchaEdit;
    private Button getCaptchaButton;
    private TimedEnabledButton gotoPayButton;

    /**
     * The same object as payPresenter, cast in initData; it must be set before any button can be
     * clicked.
     */
    private SmsCaptchaPresenter presenter;
    /**
     * Holds only the most recently shown dialog, so the result callbacks dismiss whichever of the
     * send or validate dialogs was created last.
     */
    private ProgressDialog progressDialog;

    private void initViews() {
        // 发送手机号码获取短信验证码
        phoneEdit = findView(ResourceUtils.getId("edt_tel"));
        getCaptchaButton = findView(ResourceUtils.getId("btn_get_captcha"));
        getCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is cached as typed, with no length check here; the button is normally
                // enabled only at exactly 11 characters, but a restored number enables it whatever
                // its length.
                String tel = phoneEdit.getEditableText().toString();
                PhoneCache.getInstance().save(tel);// phone 写入缓存中
                presenter.sendCaptcha(payInfo, WoCfmFragment.this);
            }
        });

        // 自动读取之前的手机号码
        String phone = SessionCache.getSavedPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
            getCaptchaButton.setEnabled(true);
        }

        // 检查手机号码
        if (phoneEdit != null) {
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (getCaptchaButton != null) {
                        // For example, "1380013800" (10 characters) keeps the button disabled, and
                        // typing one more digit enables it.
                        if (s.length() == phoneLength) {
                            getCaptchaButton.setEnabled(true);
                        } else if (s.length() > phoneLength) {
                            // Deletes the character just before the cursor, so the 12th character
                            // typed is removed wherever it was inserted (the last one with the
                            // cursor at the start); afterTextChanged then
                            // runs again with 11 characters.
                            int selectionStart = phoneEdit.getSelectionStart() > 0 ? phoneEdit.getSelectionStart() : s.length();
                            s.delete(selectionStart - 1, selectionStart);
                            Toast.makeText(getActivity(), ResourceUtils.getString(ResourceUtils
                                    .getStringId("m4399_rec_sms_tel_num_over_length")), Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            getCaptchaButton.setEnabled(false);
                        }
                    }
                }
            });
        }

        // 去支付->提交短信验证码
        gotoPayButton = findView(ResourceUtils.getId("goto_pay"));
        // Paying stays disabled until at least one captcha character is typed, as the watcher
        // below sets.
        gotoPayButton.setReady(false);

        // captchaEdit is bound in onCreateView before initContentViews runs, so it is not null
        // here.
        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (gotoPayButton != null) {
                    gotoPayButton.setReady(s.length() > 0);
                }
            }
        });
    }

    @Override
    public void onCaptchaRequesting() {
        // Runs when the presenter starts a captcha request; the dialog created here is closed by
        // onSendResult.
        ToastUtil.show(ResourceUtils.getString(ResourceUtils
                .getStringId("m4399_rec_sms_on_get_captcha")));
        progressDialog = new ProgressDialog(getActivity(), ResourceUtils
                .getStringId("m4399_rec_sms_on_get_captcha"));
        progressDialog.show();
    }

    @Override
    public void openFragment(BaseFragment fragment, final int resultCode) {
        router.show(fragment, resultCode);
    }

    @Override
    public void onValidateResult(boolean valid, int resultCode, String message) {
        // Closes the validating dialog that onGotoPay opened through onValidating.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.show(message);
        // 清空填写的验证码
        if (resultCode == SmsCaptchaPresenter.CAPTCHA_ERROR_STATE) {
            captchaEdit.setText("");
        } else if (resultCode == SmsCaptchaPresenter.NETWORK_ERROR_STATE) {
            gotoPayButton.setReady(true);
        } else {
            // Every other result code is passed back to the presenter to handle.
            presenter.onValidateResult(valid, resultCode, message);
        }

        // The phone is remembered only after a valid captcha, and initViews reads it back on the
        // next visit.
        if (valid) {
            SessionCache.savePhone(phoneEdit.getEditableText().toString());
        }
    }

    @Override
    public void onSendResult(boolean success, String message) {
        ToastUtil.show(message);
        // Once the captcha is sent the phone field and the captcha button stay disabled, so the
        // number cannot be changed on this page; after a failed send both stay usable.
        if (success) {
            getCaptchaButton.setEnabled(false);
            phoneEdit.setEnabled(false);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onValidating() {
        progressDialog = new ProgressDialog(getActivity(), ResourceUtils
                .getStringId("m4399_rec_sms_on_validate_captcha"));
        progressDialog.show();
    }

    @Override
    public void showFragment(BaseFragment fragment, int requestCode) {
        router.show(fragment, requestCode);
    }

    @Override
    protected void onGotoPay() {
        if (presenter != null) {
            // With no recharge model in the presenter, a warning toast is shown and no captcha is
            // validated.
            if (presenter.getRechargeModel() == null) {
                ToastUtil.show(ResourceUtils.getString(ResourceUtils
                        .getStringId("m4399_rec_sms_worn_get_catcha")));
                return;
            }
            String captcha = captchaEdit.getEditableText().toString();
            presenter.validateCaptcha(captcha);
            // Shows the validating dialog after the request is started; onValidateResult dismisses
            // it.
            onValidating();
        }
    }

    @Override
    protected void initData() {
        channelId = loadChannelId();
        channelInfo = DataFactory.create(channelId);
        payPresenter = PresenterFactory.create(getActivity(), channelId);
        // The cast depends on PresenterFactory returning an SmsCaptchaPresenter for this channel.
        presenter = (SmsCaptchaPresenter) payPresenter;
        presenter.setCaptchaView(this);
        supportsCoupon = channelInfo.detail.supportsCoupon;
        // The global PayInfo is cloned so that setting money and subject here leaves the shared
        // instance unchanged.
        payInfo = PayInfo.getInstance().clone();
        // 从Bundle中获取金额和商品名
        try {
            // If there are no arguments or reading them throws, the exception is swallowed and
            // payInfo keeps whatever money and subject the clone carried.
            payInfo.setMoney(getArguments().getString("money"));
            payInfo.setSubject(getArguments().getString("subject"));
        } catch (Exception e) {

        }
    }

    @Override
    protected void initContentViews() {
        initNavBar();
        initStatusView();
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // When creation is skipped, the base view is returned and no fields here are bound.
        if (isSkipCreation()) {
            return super.onCreateView(inflater, container, savedState);
        }

        rootView = inflater.inflate(ResourceUtils.getLayoutId("m4399_rec_page_confirm_sms_captcha"),
                container, false);

        // Bound before initContentViews because initViews attaches a watcher to this field.
        captchaEdit = findView(ResourceUtils.getId("edt_captcha"));

        initContentViews();

        return rootView;
    }
}
