package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The SDK's statistics events. Each event goes to the SDK's log with its context.
 */
public class EventReporter {

    public static void report(String event, JSONObject context) {
        // Only logged here; nothing goes over the network.
        Logger.info("event %s: %s", event, context);
    }
}
