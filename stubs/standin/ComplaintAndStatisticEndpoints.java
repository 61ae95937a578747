package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's complaint information (openapiv2/complaint-newinformation.html) and the
 * cashier's statistics server (statistic/record). It keeps the complaints filed under each game
 * key and session state (as the complaint web page files them) and answers a session with its own,
 * and a session it does not know with code 403; it keeps every statistics record it is sent, in
 * order, each under its index as id.
 */
public final class ComplaintAndStatisticEndpoints {
    /** "gamekey|state" of each session the server knows → the complaints filed in it. */
    public static final Map<String, JSONArray> complaints = new ConcurrentHashMap<>();
    public static final List<JSONObject> records = new CopyOnWriteArrayList<>();

    static void register(StandInServer server) {
        server.route("/openapiv2/complaint-newinformation.html", request -> {
            JSONArray filed = complaints.get(request.param("gamekey") + "|" + request.param("state"));
            if (filed == null) {
                return new JSONObject().fluentPut("code", 403).fluentPut("message", "unknown session");
            }
            return new JSONObject().fluentPut("code", 200).fluentPut("message", "ok")
                    .fluentPut("result", new JSONObject().fluentPut("count", filed.size()).fluentPut("list", filed));
        });
        server.route("/statistic/record", request -> {
            Object record = JSON.parse(String.valueOf(request.param("record")));
            if (!(record instanceof JSONObject)) {
                return new JSONObject().fluentPut("code", 400).fluentPut("message", "not a record");
            }
            records.add((JSONObject) record);
            return new JSONObject().fluentPut("code", 200).fluentPut("id", String.valueOf(records.size() - 1));
        });
    }
}
