/*
 * Checks for a newer game version, downloads its package and starts the installer on it. The three
 * static methods share one GameUpgradeInfo: check fills its version, description and url, download
 * sets its file once the package is written, and install reads that file. So the calls must run in
 * that order: check, then download, then install. Each method reports back through the
 * UpgradeProgress passed to it, and install does so at once on the calling thread.
 */
package cn.m4399.operate.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ApplicationInfoProvider;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.JsonResponse;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ParamMap;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.UpgradeProgress;
import cn.m4399.operate.support.network.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The game's upgrade: the server tells of a newer version than the installed one (its answer's
 * "result"), the package is downloaded to the cache, and the system installer is started on it.
 * Each step ends on the main looper.
 */
public class UpgradeManager {
    /**
     * Endpoint that check queries.
     */
    private static final String CHECK_URL = "https://m.api.example/openapiv2/upgrade-check.html";

    public static void check(final UpgradeProgress<UpgradeInfo> progress) {
        SdkContext context = SdkContext.getInstance();
        // The game key, the installed game version and the device go to the server as request
        // parameters.
        HttpClient.create().url(CHECK_URL).params(new ParamMap<String, String>()
                .with("gamekey", context.getConfig().getGameKey())
                .with("version", ApplicationInfoProvider.getGameVersion())
                .with("device", context.getDevice())).request(JsonResponse.class, new ActionCallback<JsonResponse>() {
            @Override
            public void onResult(ActionResult<JsonResponse> result) {
                // The info always carries the request's code and message, so a failed request
                // still reaches onFinished, with version, description and url left unset.
                GameUpgradeInfo info = new GameUpgradeInfo().code(result.getCode()).message(result.getMessage());
                // Only a successful response is parsed. A missing or non-object "result" leaves
                // upgrade null, and the info then holds only a code and message.
                JSONObject upgrade = result.isSuccess() ? result.getData().json().optJSONObject("result") : null;
                if (upgrade != null) {
                    // optString yields an empty string for a missing key, so url may be empty
                    // rather than null.
                    info.version = upgrade.optString("version");
                    info.description = upgrade.optString("description");
                    info.url = upgrade.optString("url");
                }
                // The code and message pass through unchanged, and the info is the data that
                // download and install later need.
                progress.onFinished(info.code, info.message, info);
            }
        });
    }

    /**
     * Downloads info.url into the app cache on a new thread. On success it sets info.file, which
     * install requires.
     */
    public static void download(final GameUpgradeInfo info, final UpgradeProgress<Void> progress) {
        final Handler main = new Handler(Looper.getMainLooper());
        // The file is named by version, e.g. version 2.1.0 gives cache/upgrade/2.1.0.apk. A second
        // download of the same version overwrites it, because FileOutputStream truncates.
        final File file = new File(SdkContext.getInstance().appContext().getCacheDir(), "upgrade/" + info.version + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success. The catch below replaces both values with the network error,
                // so exactly one onFinished follows either way.
                int code = 200;
                String message = ResourceUtils.getString(ResourceUtils.string("m4399_ope_upd_download_finished"));
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(HttpClient.routed(info.url)).openConnection();
                    // Any status other than 200 is thrown into the same catch as a network
                    // failure.
                    if (connection.getResponseCode() != 200) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // This is -1 when the server sends no length, and onProgress then receives -1
                    // as total.
                    final long total = connection.getContentLength();
                    // The upgrade subdirectory may not exist yet, and FileOutputStream would fail
                    // without it.
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            // sofar is a final copy of the running total, which the posted
                            // Runnable needs. E.g. chunks of 8192 and 3000 bytes post 8192 and
                            // then 11192.
                            final long sofar = done += n;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.onProgress(sofar, total);
                                }
                            });
                        }
                    }
                    // This is set only after the whole body is written and both streams are
                    // closed, so a failed download leaves info.file as it was.
                    info.file = file;
                } catch (IOException e) {
                    Logger.warn("Upgrade download failed: %s", e);
                    code = ActionResult.ERROR.getCode();
                    message = ResourceUtils.getString(ResourceUtils.string("m4399_ope_network_error"));
                }
                final int finalCode = code;
                final String finalMessage = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The data is always null. The result of the download lives in info.file.
                        progress.onFinished(finalCode, finalMessage, null);
                    }
                });
            }
        }).start();
    }

    /** Starts the system installer on the downloaded package; without one, asks for the download first. */
    public static void install(GameUpgradeInfo info, UpgradeProgress<Void> progress) {
        // A file that was never downloaded, or has since been cleared from the cache, ends with an
        // error before any activity is touched.
        if (info.file == null || !info.file.exists()) {
            progress.onFinished(ActionResult.ERROR.getCode(),
                    ResourceUtils.getString(ResourceUtils.string("m4399_ope_upd_not_downloaded")), null);
            return;
        }
        Activity activity = SdkContext.getInstance().getCurrentApp();
        // FileProvider must have a provider declared under the authority package name +
        // ".fileprovider" whose paths cover the cache's upgrade directory; otherwise getUriForFile
        // throws IllegalArgumentException. The read grant lets the installer open the content URI.
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", info.file),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        // Success means only that the installer was started, not that the package was installed.
        progress.onFinished(200, ActionResult.SUCCESS.getMessage(), null);
    }
}
