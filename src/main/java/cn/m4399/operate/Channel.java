package cn.m4399.operate;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

/**
 * The carriers with a one-key login, told apart by the SIM's operator code (MCC+MNC), with the
 * logo, privacy-terms name and link that their login screens show.
 */
public enum Channel {
    Unicom("unicom_account_default_app_logo", "unicom_link_privacy_name",
            "m4399_login_privacy_protocol_unicom", "46001", "46006", "46009"),
    Telecom("ct_account_default_app_logo", "ct_link_privacy_name",
            "m4399_login_privacy_protocol_ct", "46003", "46005", "46011");

    private final String logo;
    private final String privacyName;
    private final String privacyUrl;
    private final List<String> operators;

    Channel(String logo, String privacyName, String privacyUrl, String... operators) {
        this.logo = logo;
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
        // Codes match as whole strings: "46003" matches Telecom, while "4600" matches none.
        this.operators = Arrays.asList(operators);
    }

    /** The SIM's carrier; null without a SIM or for a carrier with no one-key login. */
    public static Channel current() {
        TelephonyManager telephony = (TelephonyManager)
                AppContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when no SIM is present, which matches no channel.
        String operator = telephony.getSimOperator();
        for (Channel channel : values()) {
            if (channel.operators.contains(operator)) {
                return channel;
            }
        }
        return null;
    }

    public int logoRes() {
        // Resource ids are looked up by name on each call.
        return ResourceUtils.drawable(logo);
    }

    public int privacyNameRes() {
        return ResourceUtils.string(privacyName);
    }

    public int privacyUrlRes() {
        return ResourceUtils.string(privacyUrl);
    }
}
