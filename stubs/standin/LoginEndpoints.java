package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's account host (m.api.example/openapiv2): the label switch (label-index),
 * the one-key token login (oauth-onekey), the refresh-token sign-in (oauth-getinfobyrefresh) and
 * the accounts' avatars. It answers from what it holds: label values, the accounts bound to each
 * phone number, the carrier tokens that the carriers' gateways vouch for (the carrier stand-ins
 * UnicomSdk and TelecomSdk put them in), and the refresh tokens and captchas it gave out. Every request is kept in
 * {@link #received}.
 */
public final class LoginEndpoints {
    public static final Map<String, String> labels = new ConcurrentHashMap<>();
    /** By phone number; each account: uid, username, nick, avatar, phone_bound, and needs_captcha. */
    public static final Map<String, List<Map<String, Object>>> accounts = new ConcurrentHashMap<>();
    /** A carrier token (Unicom's access token, Telecom's access code) → the phone number. */
    public static final Map<String, String> carrierNumbers = new ConcurrentHashMap<>();
    public static final Map<String, Map<String, Object>> refreshTokens = new ConcurrentHashMap<>();
    /** Refresh token → the text of the captcha last shown for it. */
    public static final Map<String, String> captchas = new ConcurrentHashMap<>();
    public static final List<StandInServer.Request> received = new CopyOnWriteArrayList<>();
    private static final Random random = new Random();

    static void register(StandInServer server) {
        server.route("/openapiv2/label-index.html", request -> {
            received.add(request);
            return answer(200, "success", null).fluentPut("func_switch", labels.get(request.param("key")));
        });
        server.route("/openapiv2/oauth-onekey.html", request -> {
            received.add(request);
            String token = request.param("accessToken") != null ? request.param("accessToken") : request.param("accessCode");
            String phone = token == null ? null : carrierNumbers.get(token);
            if (phone == null) {
                return answer(403, "运营商授权无效", null);
            }
            String username = request.param("username");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> account : accounts.getOrDefault(phone, Collections.emptyList())) {
                if (username == null || username.isEmpty() || username.equals(account.get("username"))) {
                    found.add(account);
                }
            }
            if (found.isEmpty()) {
                return answer(404, "该手机号未绑定账号", null);
            }
            if (found.size() > 1) {
                JSONArray list = new JSONArray();
                for (Map<String, Object> account : found) {
                    list.add(new JSONObject().fluentPut("username", account.get("username"))
                            .fluentPut("nick", account.get("nick")).fluentPut("avatar", account.get("avatar")));
                }
                return answer(200, "该手机号绑定了多个账号", new JSONObject().fluentPut("accounts", list));
            }
            String refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, found.get(0));
            return answer(200, "success", new JSONObject().fluentPut("uid", found.get(0).get("uid"))
                    .fluentPut("refresh_token", refreshToken));
        });
        server.route("/openapiv2/oauth-getinfobyrefresh.html", request -> {
            received.add(request);
            String refreshToken = String.valueOf(request.param("refresh_token"));
            Map<String, Object> account = refreshTokens.get(refreshToken);
            if (account == null) {
                return answer(607, "登录已过期，请重新登录", null);
            }
            String shown = captchas.remove(refreshToken);
            if (Boolean.TRUE.equals(account.get("needs_captcha"))
                    && (shown == null || !shown.equals(request.param("captcha")))) {
                captchas.put(refreshToken, String.valueOf(1000 + random.nextInt(9000)));
                return answer(200, shown == null ? "请输入验证码" : "验证码错误",
                        new JSONObject().fluentPut("captcha", Base64.getEncoder().encodeToString(png())));
            }
            return answer(200, "success", new JSONObject(account).fluentPut("state", UUID.randomUUID().toString())
                    .fluentPut("token", UUID.randomUUID().toString()).fluentPut("refresh_token", refreshToken));
        });
        server.route("/openapiv2/avatar.html", request -> {
            received.add(request);
            for (List<Map<String, Object>> bound : accounts.values()) {
                for (Map<String, Object> account : bound) {
                    if (account.get("uid").equals(request.param("uid"))) {
                        return png();
                    }
                }
            }
            return answer(404, "no such avatar", null);
        });
    }

    private static JSONObject answer(int code, String message, JSONObject result) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("result", result);
    }

    /** A plain 48x48 picture: what the stand-in shows for an avatar or a captcha. */
    private static byte[] png() throws java.io.IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 32, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
