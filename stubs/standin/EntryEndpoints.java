package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK host's game records (openapiv2/game-getinfo.html, asked at init), game pages
 * (openapiv2/game-geturl.html), the game's upgrade check and package download, and the real-name
 * auth. It keeps the record of each game key and the pages of each type (tests add them), the
 * upgrade a test stores (none until then), the names and ID numbers sent for each session state,
 * and every request in {@link #received}; it answers from them.
 */
public final class EntryEndpoints {
    /** Game key → the game's record {game_id, union_id, has_forum, forum_id}. */
    public static final Map<String, JSONObject> games = new ConcurrentHashMap<>();
    /** Page type ("complaint", ...) → {title, url}. */
    public static final Map<String, JSONObject> pages = new ConcurrentHashMap<>();
    /** Session state → {realname, idcard} it was authenticated with. */
    public static final Map<String, JSONObject> nameAuths = new ConcurrentHashMap<>();
    public static final List<StandInServer.Request> received = new CopyOnWriteArrayList<>();
    /** The upgrade on offer: its version, description and package; none while the package is null. */
    public static volatile String upgradeVersion;
    public static volatile String upgradeDescription;
    public static volatile byte[] upgradePackage;

    static void register(StandInServer server) {
        server.route("/openapiv2/game-getinfo.html", request -> {
            received.add(request);
            JSONObject game = games.get(String.valueOf(request.param("gamekey")));
            return game == null ? answer(404, "no such game") : answer(200, "ok").fluentPut("result", game);
        });
        server.route("/openapiv2/game-geturl.html", request -> {
            received.add(request);
            if (isEmpty(request.param("state"))) {
                return answer(607, "not signed in");
            }
            JSONObject page = pages.get(String.valueOf(request.param("type")));
            return page == null ? answer(404, "no such page") : answer(200, "ok").fluentPut("result", page);
        });
        server.route("/openapiv2/upgrade-check.html", request -> {
            received.add(request);
            if (upgradePackage == null || upgradeVersion.equals(request.param("version"))) {
                return answer(10605, "no upgrade");
            }
            return answer(200, "upgrade").fluentPut("result", new JSONObject()
                    .fluentPut("version", upgradeVersion).fluentPut("description", upgradeDescription)
                    .fluentPut("url", "https://m.api.example/openapiv2/upgrade-download.html?version=" + upgradeVersion));
        });
        server.route("/openapiv2/upgrade-download.html", request -> {
            received.add(request);
            if (upgradePackage == null || !upgradeVersion.equals(request.param("version"))) {
                throw new IllegalArgumentException("no such package");
            }
            return upgradePackage;
        });
        server.route("/openapiv2/user-realname.html", request -> {
            received.add(request);
            String idCard = String.valueOf(request.param("idcard"));
            if (isEmpty(request.param("state"))) {
                return answer(607, "not signed in");
            }
            if (isEmpty(request.param("realname")) || !idCard.matches("\\d{17}[\\dXx]")) {
                return answer(403, "姓名或身份证号码不正确");
            }
            nameAuths.put(request.param("state"),
                    new JSONObject().fluentPut("realname", request.param("realname")).fluentPut("idcard", idCard));
            return answer(200, "ok");
        });
    }

    /** Forgets all that it holds. */
    public static void clear() {
        games.clear();
        pages.clear();
        nameAuths.clear();
        received.clear();
        upgradeVersion = null;
        upgradeDescription = null;
        upgradePackage = null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static JSONObject answer(int code, String message) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message);
    }
}
