package cn.m4399.operate.recharge.ui.fragment.concrete.confirm;

/**
 * Hears an SMS captcha's steps: the request under way, sent or not, and the check's result
 * (state 4 passed, 5 wrong captcha, 6 network error, 7 refused). The presenter calls the results
 * under their other names, which hand on.
 */
public interface CaptchaView {
    void onCaptchaRequesting();

    void onSendResult(boolean success, String message);

    void onValidateResult(boolean valid, int state, String message);

    default void onCaptchaSent(boolean success, String message) {
        onSendResult(success, message);
    }

    default void onCaptchaValidated(boolean valid, int state, String message) {
        onValidateResult(valid, state, message);
    }
}
