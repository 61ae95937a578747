package com.umeng.umzid.pro;

import org.json.JSONArray;

/** The SDK's JSON array: length() and opt(i) hand on to the JSONArray's own, but a nested array comes back as a JsonArrayValue too. */
public final class JsonArrayValue {
    private final JSONArray array;

    public JsonArrayValue(JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public Object opt(int index) {
        // An out-of-range index gives null, as JSONArray.opt does.
        Object value = array.opt(index);
        // A new wrapper on every call; nested JSONObjects come back unwrapped.
        return value instanceof JSONArray ? new JsonArrayValue((JSONArray) value) : value;
    }
}
