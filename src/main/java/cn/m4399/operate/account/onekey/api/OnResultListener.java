package cn.m4399.operate.account.onekey.api;

/** The outcome of a one-key init or support probe: the carrier's code (0 is success) and message. */
public interface OnResultListener {
    /**
     * LoginNonPassword reports 80103 here when no provider exists.
     */
    void onResult(long code, String message);
}
