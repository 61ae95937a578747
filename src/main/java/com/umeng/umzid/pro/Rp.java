package com.umeng.umzid.pro;

import org.json.JSONArray;

/** The SDK's JSON array: a() is its length, a(i) its i-th value (a nested array is an Rp too). */
public final class Rp {
    private final JSONArray array;

    public Rp(JSONArray array) {
        this.array = array;
    }

    public int a() {
        return array.length();
    }

    public Object a(int index) {
        Object value = array.opt(index);
        return value instanceof JSONArray ? new Rp((JSONArray) value) : value;
    }
}
