package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the temp-uid server of com.umeng.umzid.pro: it gives each game's device (did) one
 * temporary user, made on the first request and the same on every later one.
 */
public final class UmengEndpoints {

    /** The params of every temp-uid request, in order. */
    public static final List<Map<String, String>> tempUidRequests = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> users = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.route("/tempuid/get", request -> {
            tempUidRequests.add(request.params);
            String gameKey = request.param("gameKey");
            String did = request.param("did");
            if (isEmpty(gameKey) || isEmpty(request.param("clientId")) || isEmpty(did)) {
                return "{\"code\":-21,\"msg\":\"gameKey, clientId and did are required\"}";
            }
            int suid = users.computeIfAbsent(gameKey + "/" + did, key -> users.size() + 1);
            return "{\"code\":0,\"suid\":\"" + suid + "\",\"username\":\"temp" + suid + "\",\"bindTemp\":\"\"}";
        });
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
