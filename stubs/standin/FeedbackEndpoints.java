package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the feedback server (http://game-server.example/GameServer/...): it keeps each
 * submitted feedback, the uploaded images (served back at the urls it hands out) and each
 * feedback's chat, and pages through them.
 */
public final class FeedbackEndpoints {
    /** Each feedback as the app sent it, plus serialNumber, feedbackTime and state (1 = solved). */
    public static final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();
    /** Each feedback's chat by serial number, oldest first. */
    public static final Map<String, List<JSONObject>> chats = new ConcurrentHashMap<>();
    /** Uploaded files by the path they are served at. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** How long each JSON request waits before it is answered (ms), as over a phone network; 0 unless a test sets it. */
    public static volatile long delay;
    private static StandInServer server;

    static void register(StandInServer running) {
        server = running;
        running.route("/GameServer/app/v2/feedback", request -> submit(json(request)));
        running.route("/GameServer/app/v2/getMyFeedbackByPage", request -> myFeedback(json(request)));
        running.route("/GameServer/v1/upload/feedback", FeedbackEndpoints::upload);
        running.route("/GameServer/app/v2/getChatInfoByPage", request -> chat(json(request)));
        running.route("/GameServer/app/v2/sendMessage", request -> send(json(request)));
    }

    /** Takes a feedback; one without the game's zyno or without content is refused (code "1"). */
    public static JSONObject submit(JSONObject feedback) throws JSONException {
        if (!feedback.has("zyno") || feedback.optString("content").isEmpty()) {
            return new JSONObject().put("code", "1");
        }
        String serialNumber = String.valueOf(10001 + feedbacks.size());
        chats.put(serialNumber, new CopyOnWriteArrayList<>());
        feedbacks.add(feedback.put("serialNumber", serialNumber).put("feedbackTime", System.currentTimeMillis()).put("state", 0));
        return new JSONObject().put("code", "0");
    }

    /** The staff's answer to a feedback: a text (type "0") or an image's url (type "1"), unread at first. */
    public static void reply(String serialNumber, String message, String type) throws JSONException {
        chats.get(serialNumber).add(message(message, type, "1"));
    }

    /** Keeps a file and serves it; returns its url. */
    public static String store(String name, byte[] data) {
        final String path = "/GameServer/upload/feedback/" + (files.size() + 1) + "_" + name;
        files.put(path, data);
        server.route(path, request -> files.get(path));
        return "http://game-server.example" + path;
    }

    /** The user's feedback (the zyno and userId sent), newest first, each with its latest message. */
    private static JSONObject myFeedback(JSONObject request) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject feedback : feedbacks) {
            if (!feedback.optString("zyno").equals(request.optString("zyno"))
                    || !feedback.optString("userId").equals(request.optString("userId"))) {
                continue;
            }
            List<JSONObject> chat = chats.get(feedback.getString("serialNumber"));
            JSONObject last = chat.isEmpty() ? new JSONObject() : chat.get(chat.size() - 1);
            JSONObject row = new JSONObject();
            for (String key : new String[]{"serialNumber", "content", "feedbackTime", "state"}) {
                row.put(key, feedback.get(key));
            }
            for (String key : new String[]{"message", "createTime", "read", "type", "source"}) {
                row.put(key, last.has(key) ? last.get(key) : JSONObject.NULL);
            }
            String[] imgs = feedback.optString("imgs").split(",");
            for (int i = 0; i < 3; i++) {
                row.put("img" + (i + 1), i < imgs.length && !imgs[i].isEmpty() ? imgs[i] : JSONObject.NULL);
            }
            rows.add(0, row);
        }
        return page(rows, request);
    }

    /** A page of the feedback's chat, oldest first; the staff's messages count as read once fetched. */
    private static String chat(JSONObject request) throws JSONException {
        List<JSONObject> chat = chats.getOrDefault(request.optString("serialNumber"), new ArrayList<>());
        String page = page(chat, request).toString();
        for (JSONObject message : chat) {
            if ("1".equals(message.getString("source"))) {
                message.put("read", "1");
            }
        }
        return page;
    }

    /** Adds the user's message to the chat; type "2" is the answer to "solved?", "1" solves the feedback. */
    private static JSONObject send(JSONObject request) throws JSONException {
        String serialNumber = request.optString("serialNumber");
        if (!chats.containsKey(serialNumber)) {
            return new JSONObject().put("code", "1");
        }
        chats.get(serialNumber).add(message(request.opt("message"), request.optString("type"), "0"));
        for (JSONObject feedback : feedbacks) {
            if ("2".equals(request.optString("type")) && feedback.getString("serialNumber").equals(serialNumber)) {
                feedback.put("state", "1".equals(request.optString("message")) ? 1 : 0);
            }
        }
        return new JSONObject().put("code", "0");
    }

    /** Keeps each "zyFile" part of a multipart upload; answers with their urls, comma separated. */
    private static JSONObject upload(StandInServer.Request request) throws JSONException {
        String boundary = request.contentType.substring(request.contentType.indexOf("boundary=") + 9);
        List<String> urls = new ArrayList<>();
        for (String part : new String(request.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher file = Pattern.compile("name=\"zyFile\"; filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (file.find()) {
                urls.add(store(file.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        return new JSONObject().put("path", String.join(",", urls));
    }

    /** Page pageNum (from 1) of pageSize rows; totalNum is how many rows the page holds. */
    private static JSONObject page(List<JSONObject> rows, JSONObject request) throws JSONException {
        int size = request.optInt("pageSize", 10);
        int from = Math.min(rows.size(), Math.max(0, request.optInt("pageNum", 1) - 1) * size);
        List<JSONObject> page = rows.subList(from, Math.min(rows.size(), from + size));
        return new JSONObject().put("code", "0").put("totalNum", String.valueOf(page.size())).put("data", new JSONArray(page));
    }

    private static JSONObject message(Object message, String type, String source) throws JSONException {
        return new JSONObject().put("message", message == null ? JSONObject.NULL : message).put("type", type)
                .put("read", "0").put("source", source).put("isValid", "1").put("createTime", System.currentTimeMillis());
    }

    private static JSONObject json(StandInServer.Request request) throws Exception {
        Thread.sleep(delay);
        return new JSONObject(new String(request.body, StandardCharsets.UTF_8));
    }
}
