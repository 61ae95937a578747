package cn.m4399.operate;

import java.util.HashMap;

/** A HashMap filled in a chain. */
public class ParamMap<K, V> extends HashMap<K, V> {

    public ParamMap<K, V> with(K key, V value) {
        // A repeated key overwrites its old value, as put does.
        put(key, value);
        return this;
    }
}
