package cn.m4399.operate;

/** What a Telecom pre-login tells of the SIM: its masked number and operator. */
class AccountInfo {
    final String number;
    final String operatorType;

    AccountInfo(LoginResult preLogin) {
        // optString gives an empty string, never null, when the pre-login data lacks the key.
        number = preLogin.data.optString("number");
        operatorType = preLogin.data.optString("operatorType");
    }
}
