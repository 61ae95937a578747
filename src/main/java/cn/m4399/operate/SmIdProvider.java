package cn.m4399.operate;

/**
 * The anti-fraud SDK's device id. None is collected here, so the id stays empty and
 * DeviceInfoProvider leaves DEVICE_IDENTIFIER_SM out, as it does for any device without one.
 */
class SmIdProvider {
    /**
     * Nothing to collect, so getSmId always gives an empty id.
     */
    void init() {
    }

    String getSmId() {
        return "";
    }
}
