/*
 * Turns a parsed JSON array into a HashSet, converting each entry with JsonConverter to the
 * element type declared on the requested Set type.
 */
package cn.m4399.operate;

import com.umeng.umzid.pro.JsonArrayValue;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * Set converter
 */
public final class SetDeserializer implements JsonTypeAdapter {

    @SuppressWarnings("unchecked")
    @Override
    public final Object convert(Object element, Type type) {
        // Only exact JsonArrayValue instances are converted, not subclasses. Any other element yields null
        // rather than an exception.
        if (!element.getClass().equals(JsonArrayValue.class)) {
            return null;
        }

        JsonArrayValue ary = (JsonArrayValue) element;
        // Entries that convert to equal values collapse into one, so the set can be smaller than
        // the array.
        Set result = new HashSet();
        // For a raw Set the entries are converted as Object; for Set<Integer> the first type
        // argument, Integer, is used.
        Type elementType = type instanceof ParameterizedType ?
                ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;

        for (int i = 0; i < ary.length(); i++) {
            result.add(JsonConverter.toObject(ary.opt(i), elementType));
        }
        return result;
    }

    @Override
    public final boolean supports(Class<?> type) {
        // Any Set subtype is accepted, but convert builds a HashSet regardless of which Set type
        // was requested.
        return Set.class.isAssignableFrom(type);
    }

}
