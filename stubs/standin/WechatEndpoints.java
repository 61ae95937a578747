package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for WeChat's open API (api.weixin.qq.com: sns/oauth2/access_token, sns/userinfo) and QQ's
 * (graph.qq.com: user/get_user_info). It answers from what it holds: the accounts by openid, the auth
 * codes that the WeChat app handed out (each exchanged once for an access token) and the access
 * tokens, whether issued here or by the QQ app's sign-in. Every request is kept in {@link #received}.
 */
public final class WechatEndpoints {
    /** Each account's profile fields, by openid, as the APIs answer them. */
    public static final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    /** Auth code → openid. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Access token → openid. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    public static final List<StandInServer.Request> received = new CopyOnWriteArrayList<>();

    static void register(StandInServer server) {
        // WeChat also requires appid, secret and grant_type; this stub reads only the code.
        server.route("/sns/oauth2/access_token", request -> {
            received.add(request);
            String openid = codes.remove(String.valueOf(request.param("code")));
            if (openid == null) {
                return new JSONObject().fluentPut("errcode", 40029).fluentPut("errmsg", "invalid code");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, openid);
            return new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", 7200)
                    .fluentPut("openid", openid);
        });
        server.route("/sns/userinfo", request -> {
            received.add(request);
            Map<String, Object> profile = profile(request);
            if (profile == null) {
                return new JSONObject().fluentPut("errcode", 40001).fluentPut("errmsg", "invalid access_token");
            }
            return new JSONObject().fluentPutAll(profile).fluentPut("openid", request.param("openid"));
        });
        // QQ also requires oauth_consumer_key; this stub ignores it.
        server.route("/user/get_user_info", request -> {
            received.add(request);
            Map<String, Object> profile = profile(request);
            if (profile == null) {
                return new JSONObject().fluentPut("ret", 100016).fluentPut("msg", "access token check failed");
            }
            return new JSONObject().fluentPutAll(profile).fluentPut("ret", 0).fluentPut("msg", "");
        });
    }

    /** The profile of the account that the request's access_token was issued for, if it names that openid. */
    private static Map<String, Object> profile(StandInServer.Request request) {
        String openid = tokens.get(String.valueOf(request.param("access_token")));
        return openid != null && openid.equals(request.param("openid")) ? accounts.get(openid) : null;
    }
}
