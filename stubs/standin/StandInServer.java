package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for every server the app talks to (the feedback server, the SDK's account and pay hosts,
 * WeChat's and QQ's open APIs): one JDK HTTP server on a free loopback port. While it runs, the JVM's
 * http.proxyHost/http.proxyPort point at it, so each host the code names reaches it; it routes by the
 * request's path. Each endpoint class keeps what it is sent and answers from that state.
 */
public final class StandInServer {

    /** One endpoint: gets the request, answers with the body it returns (JSON unless it says so). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** What an endpoint sees of a request: method, host, path, query and form fields, raw body. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            String host = exchange.getRequestURI().getHost();
            this.host = host != null ? host : exchange.getRequestHeaders().getFirst("Host");
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            this.contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            parse(exchange.getRequestURI().getRawQuery());
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private static StandInServer running;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts the server (once per JVM) and points the routing setting at it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
            WechatEndpoints.register(running);
            UmengEndpoints.register(running);
            LoginEndpoints.register(running);
            ComplaintAndStatisticEndpoints.register(running);
            FeedbackEndpoints.register(running);
            BindEndpoints.register(running);
            RechargeEndpoints.register(running);
            EntryEndpoints.register(running);
            running.server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        return running;
    }

    /** Stops the server and clears the routing setting, so every URL goes where it is written. */
    public static synchronized void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Serves {@code path} (on whichever host) with {@code endpoint}. */
    public StandInServer route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        return this;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            byte[] answer;
            int status = 200;
            if (endpoint == null) {
                status = 404;
                answer = ("no endpoint " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            } else {
                Object result = endpoint.handle(new Request(exchange, readAll(exchange.getRequestBody())));
                answer = result instanceof byte[] ? (byte[]) result
                        : String.valueOf(result).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type",
                        result instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } catch (Exception e) {
            byte[] answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
