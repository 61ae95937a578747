/*
 * Builds one statistics event step by step: action() names it, while activity(), code() and
 * message() each add a key to one shared JSON context. Every step returns the same request, so the
 * calls chain, and send() hands the action and the context to EventReporter.
 */
package cn.m4399.operate;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/** One statistics event built in a chain: the action, where it happened and how it ended. */
public class ActionRequest {
    private final JSONObject context = new JSONObject();
    private String action;

    public ActionRequest action(String action) {
        this.action = action;
        return this;
    }

    public ActionRequest activity(Activity activity) {
        // A null activity is recorded as an empty string rather than left out.
        return put("activity", activity == null ? "" : activity.getClass().getName());
    }

    public ActionRequest code(int code) {
        return put("code", code);
    }

    public ActionRequest message(String message) {
        return put("message", message);
    }

    public void send() {
        EventReporter.report(action, context);
    }

    private ActionRequest put(String key, Object value) {
        try {
            context.put(key, value);
        } catch (JSONException e) {
            Logger.warn("Bad event value %s: %s", key, e);
        }
        return this;
    }
}
