package cn.m4399.operate.account.onekey.api;

/** The account a one-key login gave: its uid and the refresh token it signs in with. */
public class User {
    private final String refreshToken;
    private final String uid;

    /**
     * Both arguments are Strings: the refresh token comes first, then the uid.
     */
    public User(String refreshToken, String uid) {
        this.refreshToken = refreshToken;
        this.uid = uid;
    }

    public String refreshToken() {
        return refreshToken;
    }

    public String uid() {
        return uid;
    }
}
