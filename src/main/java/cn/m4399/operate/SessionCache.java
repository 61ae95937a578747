package cn.m4399.operate;

/** What a recharge session keeps: the phone number that passed a captcha, until the chooser opens again. */
public class SessionCache {
    /**
     * Static, so every page of the session sees the same number. It is null after reset.
     */
    private static String savedPhone;

    public static void reset() {
        savedPhone = null;
    }

    public static boolean isLoggedIn() {
        return SdkContext.getInstance().isLogined();
    }

    public static String getSavedPhone() {
        return savedPhone;
    }

    public static void savePhone(String phone) {
        savedPhone = phone;
    }
}
