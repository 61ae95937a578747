package standin;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK account host's phone binding, notice and coupon APIs (openapiv2/...). It keeps
 * the image captchas it issued (each answered once), the SMS code sent to each phone, the phone bound
 * to each session state, the notices (a test adds them) and which ones each state chose not to see
 * again, and the coupons waiting to be told of; it answers from them. Every request is kept in
 * {@link #received}.
 */
public final class BindEndpoints {
    /** Captcha id → the digits its image shows. */
    public static final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Phone → the SMS code last sent to it. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Session state → bound phone. */
    public static final Map<String, String> boundPhones = new ConcurrentHashMap<>();
    /** Notices as {id, title, content}, the newest last. */
    public static final List<Map<String, String>> notices = new CopyOnWriteArrayList<>();
    /** Session state → ids of the notices not to show again. */
    public static final Map<String, Set<String>> dismissed = new ConcurrentHashMap<>();
    /** Session state → coupons not told of yet. */
    public static final Map<String, List<String>> coupons = new ConcurrentHashMap<>();
    public static final List<StandInServer.Request> received = new CopyOnWriteArrayList<>();

    /** 3x5 dot digits, one bit a dot, row by row from the top left. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};
    private static final Random random = new Random();

    static void register(StandInServer server) {
        server.route("/openapiv2/oauth-captcha.html", request -> {
            received.add(request);
            if (request.param("captcha_id") != null) {
                captchas.remove(request.param("captcha_id"));
            }
            String id = UUID.randomUUID().toString();
            String answer = String.format("%04d", random.nextInt(10000));
            captchas.put(id, answer);
            return ok("").fluentPut("captcha_id", id).fluentPut("image", image(answer));
        });
        server.route("/openapiv2/oauth-bindPhoneSms.html", request -> {
            received.add(request);
            String answer = captchas.remove(String.valueOf(request.param("captcha_id")));
            if (answer == null || !answer.equals(request.param("captcha_code"))) {
                throw new IllegalArgumentException("captcha does not match");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(request.param("phone"), code);
            return ok("sms sent");
        });
        server.route("/openapiv2/oauth-doBindPhone.html", request -> {
            received.add(request);
            String state = request.param("state");
            if (state == null || state.isEmpty()) {
                return answer(607, "not signed in");
            }
            String phone = request.param("phone");
            if (!String.valueOf(request.param("sms_code")).equals(smsCodes.get(phone))) {
                return answer(403, "sms code does not match");
            }
            smsCodes.remove(phone);
            boundPhones.put(state, phone);
            return ok("bound");
        });
        server.route("/openapiv2/oauth.html", request -> {
            received.add(request);
            String state = request.param("state");
            int bound = state == null || state.isEmpty() ? 0 : boundPhones.containsKey(state) ? 1 : 2;
            return ok("").fluentPut("phone_bound", bound);
        });
        server.route("/openapiv2/notice.html", request -> {
            received.add(request);
            Set<String> hidden = dismissed.getOrDefault(String.valueOf(request.param("state")), new HashSet<>());
            for (int i = notices.size() - 1; i >= 0; i--) {
                if (!hidden.contains(notices.get(i).get("id"))) {
                    return ok("").fluentPutAll(notices.get(i));
                }
            }
            return answer(10605, "no notice");
        });
        server.route("/openapiv2/notice-ignore.html", request -> {
            received.add(request);
            dismissed.computeIfAbsent(String.valueOf(request.param("state")), k -> ConcurrentHashMap.newKeySet())
                    .add(request.param("id"));
            return ok("");
        });
        server.route("/openapiv2/coupon-remind.html", request -> {
            received.add(request);
            List<String> waiting = coupons.remove(String.valueOf(request.param("state")));
            if (waiting == null || waiting.isEmpty()) {
                return answer(10605, "no coupon");
            }
            return ok(waiting.size() + " coupons: " + String.join(", ", waiting));
        });
    }

    /** Forgets all that it holds. */
    public static void clear() {
        captchas.clear();
        smsCodes.clear();
        boundPhones.clear();
        notices.clear();
        dismissed.clear();
        coupons.clear();
        received.clear();
    }

    private static JSONObject answer(int code, String message) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message);
    }

    private static JSONObject ok(String message) {
        return answer(200, message);
    }

    /** A PNG of the digits, Base64. */
    private static String image(String digits) throws Exception {
        int dot = 6;
        BufferedImage image = new BufferedImage((digits.length() * 4 + 1) * dot, 7 * dot, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int column = x / dot - 1;
                int row = y / dot - 1;
                boolean ink = column >= 0 && column % 4 < 3 && row >= 0 && row < 5
                        && (DIGITS[digits.charAt(column / 4) - '0'] >> (14 - row * 3 - column % 4) & 1) == 1;
                image.setRGB(x, y, ink ? 0x333333 : 0xF0F0F0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
