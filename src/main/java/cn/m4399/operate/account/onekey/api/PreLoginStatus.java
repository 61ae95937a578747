package cn.m4399.operate.account.onekey.api;

/** A carrier's pre-login: its code, the operator and the SIM's masked number. */
public class PreLoginStatus {
    public final long resultCode;
    public final String operatorType;
    /**
     * The masked number; login passes it to the provider.
     */
    public final String mobile;

    public PreLoginStatus(long resultCode, String operatorType, String mobile) {
        this.resultCode = resultCode;
        this.operatorType = operatorType;
        this.mobile = mobile;
    }
}
