package cn.m4399.operate;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The player's phone account: the carrier code (MCC+MNC) of the SIM, -1 without a ready SIM. */
public class AccountState {
    private static final AccountState instance = new AccountState();

    public static AccountState getInstance() {
        return instance;
    }

    public int getChannelCode() {
        TelephonyManager telephony = (TelephonyManager) AppContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service, or a SIM that is absent or locked, gives -1.
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) return -1;
        // The operator code as a number: "46001" gives 46001, and -1 is the fallback.
        return UrlUtils.parseInt(telephony.getSimOperator(), -1);
    }
}
