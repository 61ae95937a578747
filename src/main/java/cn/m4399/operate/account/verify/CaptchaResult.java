package cn.m4399.operate.account.verify;

/** What the user read from a captcha. */
public class CaptchaResult {
    private final String value;

    /**
     * Package-private: CaptchaVerifier makes it on confirm.
     */
    CaptchaResult(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
