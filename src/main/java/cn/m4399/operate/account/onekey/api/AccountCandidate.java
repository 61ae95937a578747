package cn.m4399.operate.account.onekey.api;

import cn.m4399.operate.OneKeyLoginCenter;

/** One of the accounts of a phone number; choosing it signs in with its username. */
public class AccountCandidate {
    private final String username;
    private final String nick;
    private final String avatar;

    public AccountCandidate(String username, String nick, String avatar) {
        // The username stays private with no getter. Only onSelected uses it; nick and avatar are
        // for display.
        this.username = username;
        this.nick = nick;
        this.avatar = avatar;
    }

    public String avatar() {
        return avatar;
    }

    public String nick() {
        return nick;
    }

    public void onSelected() {
        // Signs in through the current account provider.
        OneKeyLoginCenter.getInstance().getAccountProvider().login(username);
    }
}
