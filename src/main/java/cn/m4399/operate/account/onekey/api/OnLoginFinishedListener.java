package cn.m4399.operate.account.onekey.api;

/** The end of a one-key login: code 0 with the account's refresh token, else the failure's code. */
public interface OnLoginFinishedListener {
    /**
     * Check the code against 0 before reading the user.
     */
    void onLoginFinished(long code, String message, User user);
}
