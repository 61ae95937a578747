package cn.m4399.operate;

/**
 * The anti-fraud SDK's device id. That SDK takes no part in this build, so the id stays empty and
 * DeviceInfoProvider leaves DEVICE_IDENTIFIER_SM out, as it does for any device without one.
 */
class SmIdProvider {
    void init() {
    }

    String getSmId() {
        return "";
    }
}
