/*
 * Copies every entry of an Android Bundle into a string-to-string HashMap held by a Serializable
 * object; a null bundle leaves the map empty.
 */
package com.umeng.umzid.pro;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

public class BundleMap implements Serializable {

    /**
     * The reference is final but the map itself stays mutable, so callers can still add or remove
     * entries after construction.
     */
    public final HashMap<String, String> values = new HashMap<>();

    /**
     * 将 bundle 转换成 HashMap 形式。
     *
     * @param bundle 需要转换的 bundle
     */
    public BundleMap(Bundle bundle) {
        if (bundle != null) {
            for (String k : bundle.keySet()) {
                // Bundle.getString returns null for a key whose value is not a String, so such
                // keys are kept with a null value, which HashMap accepts.
                values.put(k, bundle.getString(k));
            }
        }
    }
}
