package cn.m4399.operate.support.network;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.FileUtils;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's HTTP requests: a URL, form parameters, and a response type built from the answer's
 * JSON (a class with a constructor taking a JSONObject, such as JsonResponse).
 * <p>
 * The result: an answer with HTTP 200 whose body makes the response type succeeds, with the JSON's
 * "code" (200 when it has none) and "message". Anything else fails with the HTTP status as code
 * (-1 when no answer came), and with the response type still made when the body is JSON.
 * <p>
 * request/execute with a callback run on a worker thread and call back on the main looper;
 * execute(type) runs on the calling thread. While http.proxyHost is set, an https URL goes to that
 * proxy as plain http.
 */
public class HttpClient {
    /**
     * A cached pool: each request gets a thread, and idle threads are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 15000;

    /** GET, POST, or null: POST when there are parameters, else GET. */
    private final String method;
    private String url;
    private Map<String, String> params;

    private HttpClient(String method) {
        this.method = method;
    }

    public static HttpClient create() {
        return new HttpClient(null);
    }

    public static HttpClient get() {
        return new HttpClient("GET");
    }

    public static HttpClient post() {
        return new HttpClient("POST");
    }

    public HttpClient url(String url) {
        this.url = url;
        return this;
    }

    /** Null values are left out. */
    public HttpClient params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * The callback is called once, on the main looper, with the result, whether it succeeded or
     * not.
     */
    public <T> void request(final Class<T> type, final ActionCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ActionResult<T> result = execute(type);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Only forwards to request.
     */
    public <T> void execute(Class<T> type, ActionCallback<T> callback) {
        request(type, callback);
    }

    public <T> ActionResult<T> execute(Class<T> type) {
        String target = routed(url);
        String form = encode(params);
        // For create(), any params map, even an empty one, means POST; a null map means GET.
        boolean post = "POST".equals(method) || (method == null && params != null);
        // GET puts the form in the URL, after "&" when there's a query already: a?x=1 with b=2
        // gives a?x=1&b=2.
        if (!post && !form.isEmpty()) {
            target += (target.contains("?") ? "&" : "?") + form;
        }

        // Stays -1 when no answer came.
        int status = -1;
        String body = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            // An error status's body is in getErrorStream, which can be null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try {
                    body = new String(FileUtils.readAll(in), StandardCharsets.UTF_8);
                } finally {
                    in.close();
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            Logger.warn("Request %s failed: %s", target, e);
        }
        Logger.debug("Request %s: %d %s", target, status, body);

        JSONObject json = parse(body);
        T data = json != null ? build(type, json) : null;
        // Needs both HTTP 200 and a type built from the JSON: a 200 whose body isn't JSON fails
        // with code 200.
        boolean success = status == 200 && data != null;
        // The JSON's message is used even on failure; without one, the network error string.
        String message = json != null && json.has("message") ? json.optString("message")
                : ResourceUtils.getString(ResourceUtils.string("m4399_ope_network_error"));
        // On success the JSON's code, or 200 when it has none; on failure the HTTP status, e.g.
        // -1.
        return new ActionResult<T>(success ? json.optInt("code", status) : status, success, message, data);
    }

    /** The URL as sent: https goes as plain http while http.proxyHost is set. */
    public static String routed(String url) {
        return System.getProperty("http.proxyHost") != null ? url.replaceFirst("^https:", "http:") : url;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are skipped; entries follow the map's iteration order.
                    if (entry.getValue() == null) continue;
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return form.toString();
    }

    private static JSONObject parse(String body) {
        try {
            // A null body or one that isn't a JSON object, an array included, gives null.
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    private static <T> T build(Class<T> type, JSONObject json) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor(JSONObject.class);
            // Lets a non-public constructor serve as well.
            constructor.setAccessible(true);
            return constructor.newInstance(json);
        } catch (ReflectiveOperationException e) {
            Logger.error("Can't make %s from the answer: %s", type.getName(), e);
            return null;
        }
    }
}
