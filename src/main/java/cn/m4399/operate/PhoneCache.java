package cn.m4399.operate;

/** The phone number that the SMS captcha is asked for. */
public class PhoneCache {
    private static final PhoneCache instance = new PhoneCache();
    /**
     * Empty, not null, until a number is saved.
     */
    private String phone = "";

    public static PhoneCache getInstance() {
        return instance;
    }

    public void save(String phone) {
        this.phone = phone;
    }

    public String get() {
        return phone;
    }
}
