/*
 * Collects device, game and SDK facts into one flat JSON object string. init must run first: it
 * initialises the three id providers, detects the host app from marker directories, and lets an
 * optional JSON file on external storage override the model name and version. buildBaseInfo writes
 * the shared keys and leaves the object open. buildInfoJson and getDeviceInfoJson then add UID and
 * close it, and each returns "{}" if JSONException is thrown.
 */
package cn.m4399.operate;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/** Build device info json. */
class DeviceInfoProvider {
    /** For gamecenter */
    private static final String GAME_BOX_TAG = "GameBox";
    /** For yiwan */
    private static final String YIWAN_TAG = "YiWan";
    /** Game not from the gamecenter or yiwan. */
    private static final String ORIGIN_TAG = "Origin";

    @SuppressLint("SdCardPath")
    private static final String MODEL_FILE_PATH = "/mnt/sdcard/model.json";
    /**
     * These start from SystemInfo and may be replaced by loadModelFile. DEVICE_MODEL_VERSION
     * reports this field, while SYSTEM_VERSION always reports the real OS version.
     */
    String deviceModel = SystemInfo.model;
    String deviceModelVersion = SystemInfo.osVersion;
    /** The host app the game runs in. */
    private String runtimeType;

    private final SmIdProvider smIdProvider = new SmIdProvider();
    private final ChannelProvider channelProvider = new ChannelProvider();
    private final UdidProvider udidProvider = new UdidProvider();

    /**
     * The returned stringer still has the object open. Callers must add their own keys and call
     * endObject before toString.
     */
    private JSONStringer buildBaseInfo() throws JSONException {
        final SdkContext sdkContext = SdkContext.getInstance();
        final OperateCenterConfig config = OperateCenter.getInstance().getConfig();

        JSONStringer stringer =
                new JSONStringer()
                        .object()
                        .key("DEVICE_IDENTIFIER")
                        .value("")
                        .key("SCREEN_RESOLUTION")
                        .value(ResourceUtils.screenWidth() + "*" + ResourceUtils.screenHeight())
                        .key("DEVICE_MODEL")
                        .value(deviceModel)
                        .key("DEVICE_MODEL_VERSION")
                        .value(deviceModelVersion)
                        .key("SYSTEM_VERSION")
                        .value(SystemInfo.osVersion)
                        .key("PLATFORM_TYPE")
                        .value("Android")
                        .key("SDK_VERSION")
                        .value(sdkContext.getSdkVersion())
                        .key("GAME_KEY")
                        .value(config.getGameKey())
                        .key("GAME_VERSION")
                        .value(ApplicationInfoProvider.getGameVersion())
                        .key("BID")
                        .value(AppContext.get().getPackageName())
                        .key("IMSI")
                        .value("")
                        .key("PHONE")
                        .value("")
                        .key("RUNTIME")
                        .value(runtimeType)
                        .key("CANAL_IDENTIFIER")
                        .value(channelProvider.getChannel())
                        .key("UDID")
                        .value(udidProvider.getUdid())
                        .key("DEBUG")
                        .value(String.valueOf(config.isDebugEnabled()))
                        .key("NETWORK_TYPE")
                        .value(SystemInfo.networkType());

        // DEVICE_IDENTIFIER_SM and SERVER_SERIAL are optional and are added only when non-empty. A
        // missing ProductInfo counts as an empty serial.
        String smId = smIdProvider.getSmId();
        if (!TextUtils.isEmpty(smId)) stringer.key("DEVICE_IDENTIFIER_SM").value(smId);

        final ProductInfo info = sdkContext.getProductInfo();
        final String serverSerial = info != null ? info.serverSerial : "";
        if (!TextUtils.isEmpty(serverSerial)) stringer.key("SERVER_SERIAL").value(serverSerial);

        return stringer;
    }

    /**
     * The caller supplies the uid. getDeviceInfoJson instead takes it from ProductInfo.
     */
    String buildInfoJson(String uid) {
        try {
            return buildBaseInfo().key("UID").value(uid).endObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }

    String getChannel() {
        return channelProvider.getChannel();
    }

    void setUdid(String udid) {
        this.udidProvider.setUdid(udid);
    }

    /**
     * The log call comes last because getDeviceInfoJson reads the runtime type and the model
     * fields that the two previous steps set.
     */
    void init() {
        smIdProvider.init();
        channelProvider.init();
        udidProvider.init();
        detectGameOrigin();
        loadModelFile();

        Logger.info("DeviceProvider inited: %s", getDeviceInfoJson());
    }

    String getDeviceInfoJson() {
        try {
            JSONStringer stringer = buildBaseInfo();
            SdkContext sdkContext = SdkContext.getInstance();
            // An empty uid is used when ProductInfo or its uid is null.
            String uid =
                    sdkContext.getProductInfo() != null && sdkContext.getProductInfo().uid != null
                            ? sdkContext.getProductInfo().uid
                            : "";
            return stringer.key("UID").value(uid).endObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }

    /**
     * Tabs and line breaks are removed before parsing. "model" falls back to the current value,
     * but "version" falls back to "". A file holding only {"model":"X"} therefore sets the model
     * to X and empties the version. A missing file, an empty file or invalid JSON leaves both
     * fields unchanged.
     */
    void loadModelFile() {
        if (FileUtils.exists(MODEL_FILE_PATH)) {
            final String modelJson = FileUtils.readText(MODEL_FILE_PATH);
            if (!TextUtils.isEmpty(modelJson)) {
                try {
                    JSONObject model = new JSONObject(modelJson.replaceAll("[\r\n\t]", ""));
                    deviceModel = model.optString("model", deviceModel);
                    deviceModelVersion = model.optString("version", "");
                } catch (JSONException e) {
                    Logger.debug(e.getMessage());
                }
            }
        }
    }

    /**
     * Origin is the default. The gamecenter directory is checked first, so when both marker
     * directories exist the result is GameBox.
     */
    void detectGameOrigin() {
        runtimeType = ORIGIN_TAG;

        // Marker dirs of gamecenter and yiwan are looked up in the files dir.
        File filesDir = AppContext.get().getFilesDir();

        // Check the dirs of runtime
        String tag;
        if (new File(filesDir, "com.m4399.gamecenter").exists()) {
            tag = GAME_BOX_TAG;
        } else if (new File(filesDir, "com.diskplay.app").exists()) {
            tag = YIWAN_TAG;
        } else return;
        runtimeType = tag;
    }

    String getUdid() {
        return udidProvider.getUdid();
    }
}
