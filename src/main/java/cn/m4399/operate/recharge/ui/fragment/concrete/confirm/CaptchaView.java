package cn.m4399.operate.recharge.ui.fragment.concrete.confirm;

/**
 * Hears an SMS captcha's steps: the request under way, sent or not, and the check's result
 * (state 4 passed, 5 wrong captcha, 6 network error, 7 refused).
 */
public interface CaptchaView {
    void onCaptchaRequesting();

    void onSendResult(boolean success, String message);

    /**
     * valid tells passed from not; state says which of 4 to 7 happened.
     */
    void onValidateResult(boolean valid, int state, String message);
}
