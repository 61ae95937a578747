/*
 * Wraps one object reference, set at construction and returned unchanged by getValue.
 */
package com.umeng.umzid.pro;

public class ValueHolder {

    /**
     * Stores the reference itself, not a copy, so changes to a mutable value show through
     * getValue; null is accepted.
     */
    private final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
