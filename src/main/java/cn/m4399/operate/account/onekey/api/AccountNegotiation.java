package cn.m4399.operate.account.onekey.api;

import java.util.List;

/** Asked when the phone number holds several accounts; a candidate's onSelected signs in with it. */
public interface AccountNegotiation {
    /**
     * The title and candidates are for a chooser; the login goes on only when a candidate's
     * onSelected is called.
     */
    void onMultiAccount(String title, List<AccountCandidate> candidates);
}
