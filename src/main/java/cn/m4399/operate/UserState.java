package cn.m4399.operate;

import android.text.TextUtils;

/**
 * The signed-in account: uid, name, the session's state that the account APIs take, the token
 * that pay requests take, and the phone bind state (1 bound, 3 no password but bound, 4 no password
 * and unbound).
 */
public class UserState {
    public String uid;
    public String name;
    public String state;
    public String token;
    public int phoneBound;

    public boolean isSignedIn() {
        // Only state decides; uid and token aren't checked.
        return !TextUtils.isEmpty(state);
    }

    /**
     * The User holds the current strings; later changes to these fields don't reach it.
     */
    public User toUser() {
        return new User(uid, name, state);
    }
}
